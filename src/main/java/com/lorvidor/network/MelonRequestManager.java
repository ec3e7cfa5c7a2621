/*
 * Builds Volley requests for one music API and hands them to RequestManager's queue; no method
 * here returns data. Each public method assembles a URL from a fixed base address, path segments
 * and query parameters. It then wraps the URL in a GsonRequest typed to the expected result,
 * together with the caller's listener pair, and queues it under an optional tag. getAuthMapi adds
 * client credentials to every URL except the client authentication call, plus the stored user's
 * email and password for user-scoped calls. Every request built here shares one lazily created
 * header map asking for JSON, and callers reach the class through a lazily created shared
 * instance. Methods ending in 2 send exactly the same URL as their partner and differ only in
 * typing the response as DataList, DataList[] or DataLists.
 */
package com.lorvidor.network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lorvidor.network.request.AddMyPlaylistRequest;
import com.lorvidor.network.request.AlbumArtistRequest;
import com.lorvidor.network.request.AlbumGenreRequest;
import com.lorvidor.network.request.ChartRequest;
import com.lorvidor.network.request.DownloadHistoryRequest;
import com.lorvidor.network.request.MyPlaylistsRequest;
import com.lorvidor.network.request.NewAlbumRequest;
import com.lorvidor.network.request.PurchaseRequest;
import com.lorvidor.network.request.SearchRequest;
import com.lorvidor.network.request.SharedPlaylistsRequest;
import com.lorvidor.network.request.SongByMyPlaylistRequest;
import com.lorvidor.network.request.SongBySharedPlaylistRequest;
import com.lorvidor.network.request.UpdateMyPlaylistRequest;
import com.lorvidor.network.result.Album;
import com.lorvidor.network.result.AlbumBrief;
import com.lorvidor.network.result.Artist;
import com.lorvidor.network.result.ArtistBrief;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.network.result.Genre;
import com.lorvidor.network.result.HallOfFameBrief;
import com.lorvidor.network.result.MAPIClient;
import com.lorvidor.network.result.PagingListAlbumArtist;
import com.lorvidor.network.result.PagingListAlbumGenre;
import com.lorvidor.network.result.PagingListArtist;
import com.lorvidor.network.result.PagingListChart;
import com.lorvidor.network.result.PagingListDownloadHistory;
import com.lorvidor.network.result.PagingListNewAlbum;
import com.lorvidor.network.result.PagingListPlaylist;
import com.lorvidor.network.result.PagingListSong;
import com.lorvidor.network.result.Period;
import com.lorvidor.network.result.Playlist;
import com.lorvidor.network.result.Service;
import com.lorvidor.network.result.Song;
import com.lorvidor.network.result.SongLyric;
import com.lorvidor.network.result.Success;
import com.lorvidor.network.result.User;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.Melon;
import com.squareup.okhttp.internal.Base64;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * No constructor is declared, so Java supplies a public no-argument one and other code could still
 * create separate instances with new. getInstance only guarantees that its own callers share one
 * object. The instance holds no per-request state beyond the header map, so every method works the
 * same on any instance.
 */
public class MelonRequestManager {

    /**
     * Shared instance returned by getInstance; it stays null until the first getInstance call, and
     * this class never reassigns it afterwards.
     */
    private static MelonRequestManager mInstance = null;

    /**
     * Debug log tag; getClass().getSimpleName() gives MelonRequestManager for this class, so every
     * path logged by the request methods carries that name.
     */
    private final String TAG = getClass().getSimpleName();

    // region Key & Value
    // KEY Melon Auth
    private static final String MELON_AUTH_CLIENTNAME = "_CNAME";
    /**
     * Query key for the client password; getAuthMapi always adds it directly after the client name
     * key.
     */
    private static final String MELON_AUTH_CLIENTPASS = "_CPASS";
    /**
     * Query key whose value, c or cu, tells the server which credential set follows; getAuthMapi
     * always adds it as the third auth key.
     */
    private static final String MELON_AUTH_DIR = "_DIR";
    /**
     * Query key for the user email, taken from Melon.userBean; only the ClientType.CU branch of
     * getAuthMapi adds it.
     */
    private static final String MELON_AUTH_USERNAME = "_UNAME";
    /**
     * Query key for the user password from Melon.userBean, sent as that getter returns it; like
     * the email key it appears only for ClientType.CU.
     */
    private static final String MELON_AUTH_USERPASS = "_UPASS";

    // Value Direction
    private static final String MELON_AUTH_RC = "c";
    /**
     * Direction value sent for ClientType.CU. The default branch sends the c value instead, so any
     * ClientType other than CU is treated as client-only.
     */
    private static final String MELON_AUTH_RU = "cu";

    // Key Usage list
    private static final String MELON_USAGE_LIST_OFFSET = "offset";
    /**
     * Page-size key. getMyPlaylist, getSharedPlaylistByUserID and getTopSharedPlaylist treat a
     * limit of 10 specially, either dropping this key or sending 20 in its place.
     */
    private static final String MELON_USAGE_LIST_LIMIT = "limit";
    /**
     * Sort-direction key. Most methods pass the caller's value through unchanged; getNewSong and
     * getNewSong2 send desc when they fall back to a default.
     */
    private static final String MELON_USAGE_LIST_DIR = "dir";

    // Key Header
    private static final String KEY_HEADER_ACCEPT = "Accept";

    // Value Header
    private static final String VAL_HEADER_ACCEPT = "application/json";
    // endregion Key & Value

    private Map<String, String> mHeader = null;

    /**
     * Builds the header map on first use and then returns that same HashMap to every request.
     * Every queued request therefore shares one map holding Accept: application/json. Anything
     * later put into it would reach every request built from then on. Callers must not change it
     * for a single call.
     */
    private Map<String, String> getHeader () {
        if (mHeader == null) {
            mHeader = new HashMap<>();
            mHeader.put(KEY_HEADER_ACCEPT, VAL_HEADER_ACCEPT);
        }

        return mHeader;
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     * Callers chain straight into the request methods, for example getInstance().getCategory(...).
     */
    public static MelonRequestManager getInstance () {
        if (mInstance == null) {
            mInstance = new MelonRequestManager();
        }

        return mInstance;
    }

    /**
     * Appends the auth query parameters to the builder it receives and returns that same builder.
     * Callers may therefore either reassign the result or keep their own reference; both point at
     * one object. The order is client name, client password and direction, then user email and
     * password only for CU. With C the query starts _CNAME, _CPASS, _DIR=c. With CU it starts
     * _CNAME, _CPASS, _DIR=cu, _UNAME, _UPASS. Every caller adds its own keys after this call, so
     * the auth keys always lead the query string.
     */
    public static Uri.Builder getAuthMapi (Uri.Builder uriRequest, Melon.ClientType type) {
        Uri.Builder builder = uriRequest.appendQueryParameter(MELON_AUTH_CLIENTNAME, "YOUR_CLIENT_NAME")
                .appendQueryParameter(MELON_AUTH_CLIENTPASS, "YOUR_CLIENT_PASSWORD");

        // Only CU is matched explicitly; C and any other ClientType fall to default and get the
        // client-only direction.
        switch (type) {
            case CU :
                // Reads Melon.userBean at the moment the URL is built. The user must therefore be
                // stored there before any CU request is made. If userBean is null, this line
                // throws NullPointerException and nothing is queued.
                builder.appendQueryParameter(MELON_AUTH_DIR, MELON_AUTH_RU)
                        .appendQueryParameter(MELON_AUTH_USERNAME, Melon.userBean.getUsrEmail())
                        .appendQueryParameter(MELON_AUTH_USERPASS, Melon.userBean.getUsrPassword());
                break;

            default :
                builder.appendQueryParameter(MELON_AUTH_DIR, MELON_AUTH_RC);
        }

        return builder;
    }

    //region Login/Register Section
    public void authClient (Response.Listener<MAPIClient> listener,
                            Response.ErrorListener errorListener, String strTag) {
        // Authenticates the client itself and is the one method that does not call getAuthMapi. It
        // sends the client name and password under clientName and password keys instead of the
        // underscore keys, with no direction value. It is POSTed and typed to MAPIClient. The base
        // address is written out literally in every method of this class, so moving the API host
        // means editing each occurrence.
        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("authentication")
                .appendPath("client")
                .appendQueryParameter("clientName", "YOUR_CLIENT_NAME")
                .appendQueryParameter("password", "YOUR_CLIENT_PASSWORD");
        // build() runs twice, once here for the URL string and once for the log line. Each call
        // yields an independent Uri from the same builder state, so the two always agree.
        String strUrl = uriParse.build().toString();

        // Logs only the path component, so the query string with its credentials stays out of the
        // debug output; the other methods follow the same pattern.
        LogWrapper.d(TAG, uriParse.build().getPath());

        // POSTed with all values in the query string. The fourth constructor argument is null here
        // as in every request built by this class, and the header map comes from getHeader.
        GsonRequest<MAPIClient> request = new GsonRequest<MAPIClient>(
                Request.Method.POST,
                strUrl,
                MAPIClient.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        // A non-empty tag selects the tagged overload of addToRequestQueue. A null tag and an
        // empty string both go to the untagged overload. Every method in this class ends with this
        // same choice.
        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Logs a user in by POSTing the email and password passed as arguments, under client-only
     * authentication. Unlike CU calls, it does not read Melon.userBean, so it works before any
     * user is stored there. The listener receives a User, and a null password throws
     * NullPointerException at getBytes before anything is queued.
     */
    public void authUser (Response.Listener<User> listener, Response.ErrorListener errorListener,
                          String email, String password, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("authentication")
                .appendPath("user");

        // ClientType.C adds only _CNAME, _CPASS and _DIR=c, so this URL carries no _UNAME or
        // _UPASS keys.
        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        // The password is Base64-encoded from its bytes in the platform default charset. For
        // example, abc becomes YWJj, which appendQueryParameter then percent-encodes like any
        // other value. The email is passed through as given.
        uriParse.appendQueryParameter("userEmail", email)
                .appendQueryParameter("password", Base64.encode(password.getBytes()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<User> request = new GsonRequest<User>(
                Request.Method.POST,
                strUrl,
                User.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }
    //endregion

    //region Browse Section
    public void getAlbumByArtistID (Response.Listener<PagingListAlbumArtist> listener,
                                    Response.ErrorListener errorListener, AlbumArtistRequest request,
                                    String strTag) {

        // Pages through one artist's albums. The AlbumArtistRequest supplies offset, limit, dir
        // and artistId, which are added in that order after the client keys. For offset 20, limit
        // 10, dir desc and artistId 5, the query ends offset=20&limit=10&dir=desc&artistId=5. Sent
        // as GET and typed to PagingListAlbumArtist.
        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("albums")
                .appendPath("by")
                .appendPath("artist");

        // getAuthMapi appends to and returns the same builder, so this reassignment keeps the same
        // object; the pattern recurs in every method below.
        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        // String.valueOf turns the numeric getters into text, so an artistId of 5 goes out as 5.
        // The dir value is sent exactly as the request holds it.
        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter(MELON_USAGE_LIST_DIR, request.getDir())
                .appendQueryParameter("artistId", String.valueOf(request.getArtistId()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListAlbumArtist> requestMelon = new GsonRequest<PagingListAlbumArtist>(
                Request.Method.GET,
                strUrl,
                PagingListAlbumArtist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same shape as getAlbumByArtistID but under albums/by/genre, with genreId as the last key.
     * For offset 0, limit 30, dir asc and genreId 7, the query ends
     * offset=0&limit=30&dir=asc&genreId=7. The response is typed to PagingListAlbumGenre, which
     * getComingSoonAlbum also uses.
     */
    public void getAlbumByGenreID (Response.Listener<PagingListAlbumGenre> listener,
                                   Response.ErrorListener errorListener, AlbumGenreRequest request,
                                   String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("albums")
                .appendPath("by")
                .appendPath("genre");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter(MELON_USAGE_LIST_DIR, request.getDir())
                .appendQueryParameter("genreId", String.valueOf(request.getGenreId()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListAlbumGenre> requestMelon = new GsonRequest<PagingListAlbumGenre>(
                Request.Method.GET,
                strUrl,
                PagingListAlbumGenre.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Lists new albums under albums/new. The two branches differ only in whether genreId is added.
     * With genreId 3, the query ends offset, limit, dir, genreId=3. With -1, the genreId key is
     * absent and the server sees only paging and direction. Typed to PagingListNewAlbum.
     */
    public void getNewAlbum (Response.Listener<PagingListNewAlbum> listener,
                             Response.ErrorListener errorListener, NewAlbumRequest request,
                             String strTag) {

        // -1 means no genre filter
        final boolean CheckGenre = request.getGenreId() != -1;

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("albums")
                .appendPath("new");

        // Both branches call getAuthMapi before adding their own keys, so the auth keys lead the
        // query whichever branch runs.
        if (CheckGenre) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, request.getDir())
                    .appendQueryParameter("genreId", String.valueOf(request.getGenreId()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, request.getDir());
        }

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListNewAlbum> requestMelon = new GsonRequest<PagingListNewAlbum>(
                Request.Method.GET,
                strUrl,
                PagingListNewAlbum.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Fetches upcoming albums from albums/comingsoon with client-only auth and the caller's limit.
     * For limit 5, limit=5 follows the client keys, and no offset is sent. A null limit throws
     * NullPointerException at intValue before any URL is built. The response type is
     * PagingListAlbumGenre, the same one getAlbumByGenreID uses.
     */
    public void getComingSoonAlbum (Response.Listener<PagingListAlbumGenre> listener,
                                    Response.ErrorListener errorListener, Integer limit,
                                    String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("albums")
                .appendPath("comingsoon");

        if (!TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListAlbumGenre> request = new GsonRequest<PagingListAlbumGenre>(
                Request.Method.GET,
                strUrl,
                PagingListAlbumGenre.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Fetches hot albums from albums/hot as a plain AlbumBrief array rather than a paged list.
     * With limit 8 and genreId 2, the query ends limit=8&genreId=2. Both Integer arguments are
     * unboxed with intValue, so a null for either throws NullPointerException.
     */
    public void getHotAlbum (Response.Listener<AlbumBrief[]> listener,
                             Response.ErrorListener errorListener, Integer limit,
                             Integer genreId, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("albums")
                .appendPath("hot");

        if (!TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<AlbumBrief[]> request = new GsonRequest<AlbumBrief[]>(
                Request.Method.GET,
                strUrl,
                AlbumBrief[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Fetches one album, with its id as a path segment, for example albums/42, and only the client
     * keys in the query. The guard tests String.valueOf(albumId), which gives the four-letter text
     * null for a null Integer. A null id therefore still enters the block and throws
     * NullPointerException at intValue. Typed to Album.
     */
    public void getDetailAlbum (Response.Listener<Album> listener,
                                Response.ErrorListener errorListener, Integer albumId,
                                String strTag) {

        Uri.Builder uriParse = null;
        if (!TextUtils.isEmpty(String.valueOf(albumId))) {
            uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                    .appendPath("albums")
                    .appendPath(String.valueOf(albumId.intValue()));

            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Album> request = new GsonRequest<Album>(
                Request.Method.GET,
                strUrl,
                Album.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Sends a user's evaluation of an album with PUT to the same albums/{id} path that
     * getDetailAlbum reads with GET. The two calls differ in method, in CU authentication and in
     * the userId and evaluation keys. For album 42, user 7 and evaluation 4, the path is albums/42
     * and the query ends userId=7&evaluation=4. Any of the three being null throws at intValue,
     * and the response is typed to Album.
     */
    public void updateEvaluateAlbum (Response.Listener<Album> listener,
                                     Response.ErrorListener errorListener, Integer albumId,
                                     Integer userId, Integer evaluation,
                                     String strTag) {

        Uri.Builder uriParse = null;
        if (!TextUtils.isEmpty(String.valueOf(albumId.intValue()))
                && !TextUtils.isEmpty(String.valueOf(userId.intValue()))
                && !TextUtils.isEmpty(String.valueOf(evaluation.intValue()))) {
            uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                    .appendPath("albums")
                    .appendPath(String.valueOf(albumId.intValue()));

            // CU appends the stored user's email and password, so Melon.userBean must hold a user
            // before this call.
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter("userId", String.valueOf(userId.intValue()))
                    .appendQueryParameter("evaluation", String.valueOf(evaluation.intValue()));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Album> request = new GsonRequest<Album>(
                Request.Method.PUT,
                strUrl,
                Album.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Fetches one artist by id as a path segment, for example artists/9, with client-only auth,
     * typed to Artist. As in getDetailAlbum, a null id passes the guard as the text null and then
     * throws NullPointerException at intValue.
     */
    public void getDetailArtist (Response.Listener<Artist> listener,
                                 Response.ErrorListener errorListener, Integer artistId,
                                 String strTag) {

        Uri.Builder uriParse = null;

        if (!TextUtils.isEmpty(String.valueOf(artistId))) {
            uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                    .appendPath("artists")
                    .appendPath(String.valueOf(artistId.intValue()));

            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Artist> request = new GsonRequest<Artist>(
                Request.Method.GET,
                strUrl,
                Artist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Fetches hot artists from artists/hot as an ArtistBrief array, sending the caller's limit, so
     * limit 12 gives limit=12. AbsLimit holds 6, the value the else branch sends in place of the
     * caller's limit. A null limit throws at intValue.
     */
    public void getHotArtist (Response.Listener<ArtistBrief[]> listener,
                              Response.ErrorListener errorListener, Integer limit,
                              String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("artists")
                .appendPath("hot");

        int AbsLimit = 6;
        if (!TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(AbsLimit));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<ArtistBrief[]> request = new GsonRequest<ArtistBrief[]>(
                Request.Method.GET,
                strUrl,
                ArtistBrief[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Lists the artists belonging to a group. groupArtistId is sent as a query key under
     * artists/group rather than as a path segment, so group 15 gives groupArtistId=15 after the
     * client keys. Typed to ArtistBrief[].
     */
    public void getArtistGroup (Response.Listener<ArtistBrief[]> listener,
                                Response.ErrorListener errorListener, Integer groupArtistId,
                                String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("artists")
                .appendPath("group");

        // getAuthMapi is called only inside this block, so the client keys and groupArtistId are
        // added together.
        if (!TextUtils.isEmpty(String.valueOf(groupArtistId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter("groupArtistId", String.valueOf(groupArtistId.intValue()));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<ArtistBrief[]> requestMelon = new GsonRequest<ArtistBrief[]>(
                Request.Method.GET,
                strUrl,
                ArtistBrief[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }
    //endregion

    //region Chart Section
    public void getChartDaily (Response.Listener<PagingListChart> listener,
                               Response.ErrorListener errorListener, Integer offset,
                               Integer limit, String strTag) {

        // Reads one page of the daily chart from chart/daily with the caller's offset and limit.
        // Offset 0 and limit 50 give offset=0&limit=50 after the client keys, typed to
        // PagingListChart. In the other branches, offset is replaced by 0 when its text is empty,
        // or limit is dropped. Both Integers are unboxed, so null throws.
        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("chart")
                .appendPath("daily");

        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            // String.valueOf(0) supplies the first-page offset when this branch runs.
            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListChart> RequestMelon = new GsonRequest<PagingListChart>(
                Request.Method.GET,
                strUrl,
                PagingListChart.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(RequestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(RequestMelon);
        }
    }

    /**
     * Sends exactly the same URL and query as getChartDaily; only the response type differs,
     * DataLists instead of PagingListChart. A change to one method's keys must be repeated in the
     * other, or the two listeners would see different data.
     */
    public void getChartDaily2 (Response.Listener<DataLists> listener,
                               Response.ErrorListener errorListener, Integer offset,
                               Integer limit, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("chart")
                .appendPath("daily");

        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> RequestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(RequestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(RequestMelon);
        }
    }

    /**
     * Fetches the list of weekly chart periods as a Period array from chart/weekly, with only the
     * client keys and no paging.
     */
    public void getChartWeeklyPeriod (Response.Listener<Period[]> listener,
                                      Response.ErrorListener errorListener,
                                      String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("chart")
                .appendPath("weekly");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Period[]> requestMelon = new GsonRequest<Period[]>(
                Request.Method.GET,
                strUrl,
                Period[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Reads one week's chart. The ChartRequest start date is appended as its own segment after
     * chart/weekly, and appendPath percent-encodes it, so a slash inside the date is sent as %2F
     * rather than starting a new segment. Offset and limit from the request follow the client
     * keys. Typed to PagingListChart.
     */
    public void getChartWeekly (Response.Listener<PagingListChart> listener,
                                Response.ErrorListener errorListener, ChartRequest request,
                                String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("chart")
                .appendPath("weekly")
                .appendPath(request.getStartDate());

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListChart> requestMelon = new GsonRequest<PagingListChart>(
                Request.Method.GET,
                strUrl,
                PagingListChart.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Reads the latest weekly chart from chart/weekly/latest, following the branch layout of
     * getChartDaily. Offset 0 and limit 100 give offset=0&limit=100. This path has three segments,
     * so it stays distinct from the dated weekly chart even though both start with chart/weekly.
     */
    public void getChartLatestWeekly (Response.Listener<PagingListChart> listener,
                                      Response.ErrorListener errorListener, Integer offset,
                                      Integer limit, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("chart")
                .appendPath("weekly")
                .appendPath("latest");

        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            // String.valueOf(limit) on the boxed Integer gives the same digits as intValue for any
            // non-null limit.
            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListChart> requestMelon = new GsonRequest<PagingListChart>(
                Request.Method.GET,
                strUrl,
                PagingListChart.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same URL and branches as getChartLatestWeekly, typed to DataLists instead of
     * PagingListChart.
     */
    public void getChartLatestWeekly2 (Response.Listener<DataLists> listener,
                                      Response.ErrorListener errorListener, Integer offset,
                                      Integer limit, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("chart")
                .appendPath("weekly")
                .appendPath("latest");

        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Fetches the list of monthly chart periods from chart/monthly as a Period array, mirroring
     * getChartWeeklyPeriod with client keys only.
     */
    public void getChartMonthlyPeriod (Response.Listener<Period[]> listener,
                                       Response.ErrorListener errorListener, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("chart")
                .appendPath("monthly");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Period[]> requestMelon = new GsonRequest<Period[]>(
                Request.Method.GET,
                strUrl,
                Period[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Reads one month's chart, with the ChartRequest start date appended as a path segment after
     * chart/monthly. Offset and limit follow the client keys, for example offset=0&limit=50. Typed
     * to PagingListChart.
     */
    public void getChartMonthly (Response.Listener<PagingListChart> listener,
                                 Response.ErrorListener errorListener, ChartRequest request,
                                 String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("chart")
                .appendPath("monthly")
                .appendPath(request.getStartDate());

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListChart> requestMelon = new GsonRequest<PagingListChart>(
                Request.Method.GET,
                strUrl,
                PagingListChart.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Reads the latest monthly chart from chart/monthly/latest with the caller's offset and limit,
     * typed to PagingListChart. When its branch runs, offset 0 is substituted for an empty offset,
     * as in getChartDaily.
     */
    public void getChartLatestMonthly (Response.Listener<PagingListChart> listener,
                                       Response.ErrorListener errorListener, Integer offset,
                                       Integer limit, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("chart")
                .appendPath("monthly")
                .appendPath("latest");

        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListChart> requestMelon = new GsonRequest<PagingListChart>(
                Request.Method.GET,
                strUrl,
                PagingListChart.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }
    //endregion

    //region Category Section
    public void getCategory (Response.Listener<Genre[]> listener,
                             Response.ErrorListener errorListener, String strTag) {

        // Fetches the categories list from the categories path as a Genre array, with the client
        // keys as the only query parameters.
        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("categories");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Genre[]> requestMelon = new GsonRequest<Genre[]>(
                Request.Method.GET,
                strUrl,
                Genre[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same categories URL as getCategory, typed as a DataList array; the two calls differ only in
     * how the caller wants the JSON read.
     */
    public void getCategory2 (Response.Listener<DataList[]> listener,
                             Response.ErrorListener errorListener, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("categories");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataList[]> requestMelon = new GsonRequest<DataList[]>(
                Request.Method.GET,
                strUrl,
                DataList[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Fetches the genres of one category, with the id in the middle of the path: category 4 gives
     * categories/4/genres. Client-only auth, typed to Genre[]. A null categoryId throws at
     * intValue before the builder is finished.
     */
    public void getGenreByCategoryID (Response.Listener<Genre[]> listener,
                                      Response.ErrorListener errorListener, Integer categoryId,
                                      String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("categories")
                .appendPath(String.valueOf(categoryId.intValue()))
                .appendPath("genres");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Genre[]> requestMelon = new GsonRequest<Genre[]>(
                Request.Method.GET,
                strUrl,
                Genre[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same categories/{id}/genres URL as getGenreByCategoryID, typed as a DataList array.
     */
    public void getGenreByCategoryID2 (Response.Listener<DataList[]> listener,
                                      Response.ErrorListener errorListener, Integer categoryId,
                                      String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("categories")
                .appendPath(String.valueOf(categoryId.intValue()))
                .appendPath("genres");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataList[]> requestMelon = new GsonRequest<DataList[]>(
                Request.Method.GET,
                strUrl,
                DataList[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Fetches every category from categories/all as a Genre array, with client keys only.
     */
    public void getAllCategory (Response.Listener<Genre[]> listener,
                                Response.ErrorListener errorListener, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("categories")
                .appendPath("all");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Genre[]> request = new GsonRequest<Genre[]>(
                Request.Method.GET,
                strUrl,
                Genre[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }
    //endregion

    //region MyPlaylists Section
    public void addMyPlaylist (Response.Listener<Success> listener,
                               Response.ErrorListener errorListener, AddMyPlaylistRequest request,
                               String strTag) {

        // Creates a playlist for a user with POST. The user id is the first path segment directly
        // under the base, for example 7/playlists. Uses CU, so Melon.userBean must hold the user.
        // The name, large and small image paths and description are sent as query values, followed
        // by one songId entry per song. Songs 3 and 7 give songId=3&songId=7.
        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath(String.valueOf(request.getUserId()))
                .appendPath("playlists");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter("playlistName", request.getPlaylistName())
                .appendQueryParameter("plLImgPath", request.getPlaylistLImagePath())
                .appendQueryParameter("plSImgPath", request.getPlaylistSImagePath())
                .appendQueryParameter("description", request.getDescription());
        // getListAddSongId must not be null, because isEmpty is called on it directly. An empty
        // list adds no songId keys, so the playlist is created with only its details.
        if (!request.getListAddSongId().isEmpty()) {
            // Each element is cast to Integer before unboxing. A list holding any other type fails
            // with ClassCastException at that element, and a null element fails with
            // NullPointerException. Either failure leaves the request unqueued. The list order
            // becomes the order of the repeated songId keys.
            for (int i = 0; i < request.getListAddSongId().size(); i++) {
                uriParse.appendQueryParameter("songId",
                        String.valueOf(((Integer) request.getListAddSongId().get(i)).intValue()));
            }
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Success> requestMelon = new GsonRequest<Success>(
                Request.Method.POST,
                strUrl,
                Success.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Deletes a user's playlist with DELETE on the same {userId}/playlists path that addMyPlaylist
     * posts to. The playlist is chosen by the playlistId query key rather than a path segment, so
     * user 7 and playlist 12 give 7/playlists with playlistId=12. Uses CU and is typed to Success.
     */
    public void deleteMyPlaylist (Response.Listener<Success> listener,
                                  Response.ErrorListener errorListener, Integer userId,
                                  Integer playlistID, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath(String.valueOf(userId.intValue()))
                .appendPath("playlists");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter("playlistId", String.valueOf(playlistID.intValue()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Success> requestMelon = new GsonRequest<Success>(
                Request.Method.DELETE,
                strUrl,
                Success.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Lists a user's playlists under {userId}/playlists with CU auth. Offset is always sent. A
     * limit of exactly 10 is left out of the URL, and any other limit is sent. playlistType is
     * sent only when it is non-empty; null counts as empty. Limit 10 with an empty type gives only
     * offset. Limit 20 with type S gives offset, limit=20 and playlistType=S. Limit 10 with type S
     * gives offset and playlistType=S.
     */
    public void getMyPlaylist (Response.Listener<PagingListPlaylist> listener,
                               Response.ErrorListener errorListener,
                               MyPlaylistsRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath(String.valueOf(request.getUserId()))
                .appendPath("playlists");

        // The four branches cover every pairing of limit-is-10 with type-is-empty. Each one calls
        // getAuthMapi first, so the auth keys lead in all cases.
        if (request.getLimit() != 10 && !TextUtils.isEmpty(request.getPlaylistType())) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                    .appendQueryParameter("playlistType", request.getPlaylistType());
        } else if (request.getLimit() == 10 && !TextUtils.isEmpty(request.getPlaylistType())) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                    .appendQueryParameter("playlistType", request.getPlaylistType());
        } else if (request.getLimit() != 10 && TextUtils.isEmpty(request.getPlaylistType())) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListPlaylist> requestMelon = new GsonRequest<PagingListPlaylist>(
                Request.Method.GET,
                strUrl,
                PagingListPlaylist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same branches and URL as getMyPlaylist, typed to DataLists; the limit-10 and empty-type
     * rules apply identically.
     */
    public void getMyPlaylist2 (Response.Listener<DataLists> listener,
                               Response.ErrorListener errorListener,
                               MyPlaylistsRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath(String.valueOf(request.getUserId()))
                .appendPath("playlists");

        if (request.getLimit() != 10 && !TextUtils.isEmpty(request.getPlaylistType())) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                    .appendQueryParameter("playlistType", request.getPlaylistType());
        } else if (request.getLimit() == 10 && !TextUtils.isEmpty(request.getPlaylistType())) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                    .appendQueryParameter("playlistType", request.getPlaylistType());
        } else if (request.getLimit() != 10 && TextUtils.isEmpty(request.getPlaylistType())) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Fetches one of a user's playlists at {userId}/playlists/{playlistId}, for example
     * 7/playlists/12, with CU auth, typed to Playlist. Both ids are unboxed inside the guard, so a
     * null for either throws NullPointerException there.
     */
    public void getDetailMyPlaylist (Response.Listener<Playlist> listener,
                                     Response.ErrorListener errorListener, Integer userId,
                                     Integer playlistId, String strTag) {

        Uri.Builder uriParse = null;
        if (!TextUtils.isEmpty(String.valueOf(userId.intValue()))
                && !TextUtils.isEmpty(String.valueOf(playlistId.intValue()))) {
            uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                    .appendPath(String.valueOf(userId.intValue()))
                    .appendPath("playlists")
                    .appendPath(String.valueOf(playlistId.intValue()));

            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Playlist> request = new GsonRequest<Playlist>(
                Request.Method.GET,
                strUrl,
                Playlist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }


    }

    /**
     * Pages through the songs of a user's playlist at {userId}/playlists/{playlistId}/song, with
     * CU auth. Offset and limit from the request follow the auth keys. For user 7, playlist 12,
     * offset 0 and limit 50, the path is 7/playlists/12/song and the query ends offset=0&limit=50.
     * Typed to PagingListSong.
     */
    public void getSongByMyPlaylistID (Response.Listener<PagingListSong> listener,
                                       Response.ErrorListener errorListener,
                                       SongByMyPlaylistRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath(String.valueOf(request.getUserId()))
                .appendPath("playlists")
                .appendPath(String.valueOf(request.getPlaylistId()))
                .appendPath("song");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListSong> request2 = new GsonRequest<PagingListSong>(
                Request.Method.GET,
                strUrl,
                PagingListSong.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }

    /**
     * Same URL as getSongByMyPlaylistID, typed to DataLists.
     */
    public void getSongByMyPlaylistID2 (Response.Listener<DataLists> listener,
                                       Response.ErrorListener errorListener,
                                       SongByMyPlaylistRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath(String.valueOf(request.getUserId()))
                .appendPath("playlists")
                .appendPath(String.valueOf(request.getPlaylistId()))
                .appendPath("song");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> request2 = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }

    /**
     * Updates a playlist's details and contents in one PUT to {userId}/playlists/{playlistId},
     * with CU auth. The name, image paths and description are always sent. Then comes one
     * newSongId per added song and one removeSongId per removed song. Adding [5] and removing [2,
     * 9] appends newSongId=5&removeSongId=2&removeSongId=9 after the description.
     */
    public void updateMyPlaylist (Response.Listener<Success> listener,
                                  Response.ErrorListener errorListener,
                                  UpdateMyPlaylistRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath(String.valueOf(request.getUserId()))
                .appendPath("playlists")
                .appendPath(String.valueOf(request.getPlaylistId()));

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter("playlistName", request.getPlaylistName())
                .appendQueryParameter("plLImgPath", request.getPlaylistLImagePath())
                .appendQueryParameter("plSImgPath", request.getPlaylistSImagePath())
                .appendQueryParameter("description", request.getDescription());
        // Neither song list may be null, because isEmpty is called on them directly. Each element
        // is turned into text with toString, so a null element throws NullPointerException.
        if (!request.getListAddSongId().isEmpty()) {
            for (int i = 0; i < request.getListAddSongId().size(); i++) {
                uriParse.appendQueryParameter("newSongId", request.getListAddSongId().get(i).toString());
            }
        }
        // Removals are appended after all additions, so the query always lists every newSongId
        // before any removeSongId.
        if (!request.getListRemoveSongId().isEmpty()) {
            for (int j = 0; j < request.getListRemoveSongId().size(); j++) {
                uriParse.appendQueryParameter("removeSongId", request.getListRemoveSongId().get(j).toString());
            }
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Success> request2 = new GsonRequest<Success>(
                Request.Method.PUT,
                strUrl,
                Success.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }

    /**
     * Changes only a playlist's songs with PUT to {userId}/playlists/{playlistId}/song. It reads
     * the same UpdateMyPlaylistRequest as updateMyPlaylist, but sends none of its name, image or
     * description fields. With empty add and remove lists, the query holds only the auth keys.
     */
    public void updateSongByMyPlaylistID (Response.Listener<Success> listener,
                                          Response.ErrorListener errorListener,
                                          UpdateMyPlaylistRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath(String.valueOf(request.getUserId()))
                .appendPath("playlists")
                .appendPath(String.valueOf(request.getPlaylistId()))
                .appendPath("song");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        if (!request.getListAddSongId().isEmpty()) {
            for (int i = 0; i < request.getListAddSongId().size(); i++) {
                uriParse.appendQueryParameter("newSongId", request.getListAddSongId().get(i).toString());
            }
        }
        if (!request.getListRemoveSongId().isEmpty()) {
            for (int j = 0; j < request.getListRemoveSongId().size(); j++) {
                uriParse.appendQueryParameter("removeSongId", request.getListRemoveSongId().get(j).toString());
            }
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Success> request2 = new GsonRequest<Success>(
                Request.Method.PUT,
                strUrl,
                Success.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }

    /**
     * Publishes a user's playlist with POST to {userId}/playlists/{playlistId}/publish, for
     * example 7/playlists/12/publish. Beyond the CU auth keys, it sends no parameters; the ids
     * live entirely in the path.
     */
    public void sharedMyPlaylist (Response.Listener<Success> listener,
                                  Response.ErrorListener errorListener, Integer userId,
                                  Integer playlistId, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath(String.valueOf(userId.intValue()))
                .appendPath("playlists")
                .appendPath(String.valueOf(playlistId.intValue()))
                .appendPath("publish");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Success> requestMelon = new GsonRequest<Success>(
                Request.Method.POST,
                strUrl,
                Success.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }
    //endregion

    //region SharedPlaylists Section
    public void getSharedPlaylistByUserID (Response.Listener<PagingListPlaylist> listener,
                                           Response.ErrorListener errorListener,
                                           MyPlaylistsRequest request, String strTag) {

        // Lists the playlists another user has shared. Unlike getMyPlaylist, the user id goes in a
        // userId query key under playlists, and auth is client-only, so no stored user is needed.
        // A limit of 10 is left out and any other limit is sent. Limit 10 gives userId and offset;
        // limit 30 adds limit=30. The playlistType of the MyPlaylistsRequest is not sent.
        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("playlists");

        if (request.getLimit() != 10) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter("userId", String.valueOf(request.getUserId()))
                    .appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter("userId", String.valueOf(request.getUserId()))
                    .appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListPlaylist> requestMelon = new GsonRequest<PagingListPlaylist>(
                Request.Method.GET,
                strUrl,
                PagingListPlaylist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Lists newly shared playlists from playlists/new with the caller's offset and limit, for
     * example offset=0&limit=20. Client-only auth, typed to PagingListPlaylist; a null offset or
     * limit throws at intValue.
     */
    public void getNewSharedPlaylist (Response.Listener<PagingListPlaylist> listener,
                                      Response.ErrorListener errorListener,
                                      Integer offset, Integer limit, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("playlists")
                .appendPath("new");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListPlaylist> requestMelon = new GsonRequest<PagingListPlaylist>(
                Request.Method.GET,
                strUrl,
                PagingListPlaylist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same URL as getNewSharedPlaylist, typed to DataLists.
     */
    public void getNewSharedPlaylist2 (Response.Listener<DataLists> listener,
                                      Response.ErrorListener errorListener,
                                      Integer offset, Integer limit, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("playlists")
                .appendPath("new");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Fetches the periods for the top shared playlists from playlists/top as a Period array, with
     * client keys only.
     */
    public void getTopSharedPlaylistPeriod (Response.Listener<Period[]> listener,
                                            Response.ErrorListener errorListener, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("playlists")
                .appendPath("top");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Period[]> request = new GsonRequest<Period[]>(
                Request.Method.GET,
                strUrl,
                Period[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Reads the top shared playlists for a start date, which is appended as a path segment after
     * playlists/top. A limit of 10 is replaced by 20, and any other limit is sent as given. Limit
     * 10 gives limit=20 and limit 15 gives limit=15, so a page of exactly 10 cannot be requested
     * here. The request's offset is not sent.
     */
    public void getTopSharedPlaylist (Response.Listener<PagingListPlaylist> listener,
                                      Response.ErrorListener errorListener,
                                      SharedPlaylistsRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("playlists")
                .appendPath("top")
                .appendPath(request.getStartDate());

        if (request.getLimit() != 10) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(20));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListPlaylist> requestMelon = new GsonRequest<PagingListPlaylist>(
                Request.Method.GET,
                strUrl,
                PagingListPlaylist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same URL and limit rule as getTopSharedPlaylist, including 10 becoming 20, typed to
     * DataLists.
     */
    public void getTopSharedPlaylist2 (Response.Listener<DataLists> listener,
                                      Response.ErrorListener errorListener,
                                      SharedPlaylistsRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("playlists")
                .appendPath("top")
                .appendPath(request.getStartDate());

        if (request.getLimit() != 10) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(20));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Fetches one shared playlist at playlists/{id} with client-only auth, unlike
     * getDetailMyPlaylist, which uses CU and puts the user id in the path. A null id passes the
     * guard as the text null and throws at intValue. Typed to Playlist.
     */
    public void getDetailSharedPlaylist (Response.Listener<Playlist> listener,
                                         Response.ErrorListener errorListener, Integer playlistId,
                                         String strTag) {

        Uri.Builder uriParse = null;
        if (!TextUtils.isEmpty(String.valueOf(playlistId))) {
            uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                    .appendPath("playlists")
                    .appendPath(String.valueOf(playlistId.intValue()));

            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Playlist> request = new GsonRequest<Playlist>(
                Request.Method.GET,
                strUrl,
                Playlist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Pages through the songs of a shared playlist at playlists/{id}/song, for example
     * playlists/12/song?...&offset=0&limit=50, with client-only auth. Typed to PagingListSong.
     */
    public void getSongBySharedPlaylistID (Response.Listener<PagingListSong> listener,
                                           Response.ErrorListener errorListener,
                                           SongBySharedPlaylistRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("playlists")
                .appendPath(String.valueOf(request.getPlaylistId()))
                .appendPath("song");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListSong> request2 = new GsonRequest<PagingListSong>(
                Request.Method.GET,
                strUrl,
                PagingListSong.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }

    /**
     * Same URL as getSongBySharedPlaylistID, typed to DataLists.
     */
    public void getSongBySharedPlaylistID2 (Response.Listener<DataLists> listener,
                                           Response.ErrorListener errorListener,
                                           SongBySharedPlaylistRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("playlists")
                .appendPath(String.valueOf(request.getPlaylistId()))
                .appendPath("song");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> request2 = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }

    /**
     * Saves a shared playlist for a user with POST to playlists/{playlistId}/scrap. The user id
     * travels in the userId query key, while CU also sends the stored user's credentials. Playlist
     * 12 and user 7 give playlists/12/scrap with userId=7. Typed to Success.
     */
    public void scrapSharedPlaylist (Response.Listener<Success> listener,
                                     Response.ErrorListener errorListener, Integer userId,
                                     Integer playlistId, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("playlists")
                .appendPath(String.valueOf(playlistId.intValue()))
                .appendPath("scrap");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter("userId", String.valueOf(userId.intValue()));

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Success> request = new GsonRequest<Success>(
                Request.Method.POST,
                strUrl,
                Success.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }
    //endregion

    //region HallofFame Section
    public void getHallOfFame (Response.Listener<HallOfFameBrief[]> listener,
                               Response.ErrorListener errorListener, String strTag) {

        // Fetches the hall of fame list from halloffame as a HallOfFameBrief array, with client
        // keys only.
        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("halloffame");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<HallOfFameBrief[]> requestMelon = new GsonRequest<HallOfFameBrief[]>(
                Request.Method.GET,
                strUrl,
                HallOfFameBrief[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same halloffame URL as getHallOfFame, typed as a DataList array.
     */
    public void getHallOfFame2 (Response.Listener<DataList[]> listener,
                               Response.ErrorListener errorListener, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("halloffame");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataList[]> requestMelon = new GsonRequest<DataList[]>(
                Request.Method.GET,
                strUrl,
                DataList[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }
    //endregion

    //region Search Section
    public void searchArtist (Response.Listener<PagingListArtist> listener,
                              Response.ErrorListener errorListener, SearchRequest request,
                              String strTag) {

        // Searches artists under search/integration/artist with offset, limit and keyword, after
        // client-only auth. For offset 0 and limit 20, those two keys precede keyword. Typed to
        // PagingListArtist.
        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("search")
                .appendPath("integration")
                .appendPath("artist");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        // The keyword passes through the one-argument URLEncoder.encode, which uses the platform
        // default charset, before appendQueryParameter encodes the value. A null keyword throws
        // NullPointerException here.
        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("keyword", URLEncoder.encode(request.getKeyword()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListArtist> requestMelon = new GsonRequest<PagingListArtist>(
                Request.Method.GET,
                strUrl,
                PagingListArtist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same search URL and keyword handling as searchArtist, typed to DataLists.
     */
    public void searchArtist2 (Response.Listener<DataLists> listener,
                              Response.ErrorListener errorListener, SearchRequest request,
                              String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("search")
                .appendPath("integration")
                .appendPath("artist");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("keyword", URLEncoder.encode(request.getKeyword()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Searches songs under search/integration/song with the same offset, limit and keyword layout
     * as searchArtist, typed to PagingListSong. A null keyword throws inside URLEncoder before
     * anything is queued.
     */
    public void searchSong (Response.Listener<PagingListSong> listener,
                            Response.ErrorListener errorListener,
                            SearchRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("search")
                .appendPath("integration")
                .appendPath("song");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("keyword", URLEncoder.encode(request.getKeyword()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListSong> request2 = new GsonRequest<PagingListSong>(
                Request.Method.GET,
                strUrl,
                PagingListSong.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }

    /**
     * Same URL as searchSong, typed to DataLists.
     */
    public void searchSong2 (Response.Listener<DataLists> listener,
                            Response.ErrorListener errorListener,
                            SearchRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("search")
                .appendPath("integration")
                .appendPath("song");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("keyword", URLEncoder.encode(request.getKeyword()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> request2 = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }

    /**
     * Searches albums under search/integration/album with offset, limit and keyword. The response
     * is typed to PagingListAlbumArtist, the same page type getAlbumByArtistID uses.
     */
    public void searchAlbum (Response.Listener<PagingListAlbumArtist> listener,
                             Response.ErrorListener errorListener,
                             SearchRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("search")
                .appendPath("integration")
                .appendPath("album");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("keyword", URLEncoder.encode(request.getKeyword()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListAlbumArtist> request2 = new GsonRequest<PagingListAlbumArtist>(
                Request.Method.GET,
                strUrl,
                PagingListAlbumArtist.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }

    /**
     * Same URL as searchAlbum, typed to DataLists.
     */
    public void searchAlbum2 (Response.Listener<DataLists> listener,
                             Response.ErrorListener errorListener,
                             SearchRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("search")
                .appendPath("integration")
                .appendPath("album");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("keyword", URLEncoder.encode(request.getKeyword()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> request2 = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request2, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request2);
        }

    }
    //endregion

    //region Others Section
    public void getSongByAlbum (Response.Listener<PagingListSong> listener,
                                Response.ErrorListener errorListener, Integer offset,
                                Integer limit, Integer albumId, String strTag) {

        // Lists one page of an album's songs from songs/album with client-only auth. It sends
        // offset, limit and the album id as query values after the client keys, typed to
        // PagingListSong. In the other branches, offset 0 or limit 10 is substituted for an empty
        // value, and the last branch drops the id. All three Integers are unboxed in the guards,
        // so null throws.
        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("songs")
                .appendPath("album");

        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(albumId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            // The album id is sent as a query value, not a path segment, so album 42 leaves the
            // path at songs/album.
            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter("genreId", String.valueOf(albumId.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(albumId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter("genreId", String.valueOf(albumId.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(albumId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(10))
                    .appendQueryParameter("genreId", String.valueOf(albumId.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListSong> requestMelon = new GsonRequest<PagingListSong>(
                Request.Method.GET,
                strUrl,
                PagingListSong.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same URL and branches as getSongByAlbum, typed to DataLists.
     */
    public void getSongByAlbum2 (Response.Listener<DataLists> listener,
                                Response.ErrorListener errorListener, Integer offset,
                                Integer limit, Integer albumId, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("songs")
                .appendPath("album");

        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(albumId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter("genreId", String.valueOf(albumId.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(albumId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter("genreId", String.valueOf(albumId.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(albumId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(10))
                    .appendQueryParameter("genreId", String.valueOf(albumId.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Lists one page of a genre's songs from songs/genre. Offset 10, limit 20 and genre 3 give
     * offset=10&limit=20&genreId=3 after the client keys. Typed to PagingListSong. The
     * substitutions in the other branches match getSongByAlbum: offset 0 or limit 10.
     */
    public void getSongByGenre (Response.Listener<PagingListSong> listener,
                              Response.ErrorListener errorListener, Integer offset,
                              Integer limit, Integer genreId, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("songs")
                .appendPath("genre");

        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(10))
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListSong> requestMelon = new GsonRequest<PagingListSong>(
                Request.Method.GET,
                strUrl,
                PagingListSong.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same URL and branches as getSongByGenre, typed to DataLists.
     */
    public void getSongByGenre2 (Response.Listener<DataLists> listener,
                                Response.ErrorListener errorListener, Integer offset,
                                Integer limit, Integer genreId, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("songs")
                .appendPath("genre");

        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(10))
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()));
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Lists new songs from songs/new with offset, limit, dir and genreId. An empty or null dir is
     * replaced by desc. Offset 0, limit 20, a null dir and genre 3 fall through to the fourth
     * branch and give offset=0&limit=20&dir=desc&genreId=3. The same call with dir asc sends
     * dir=asc from the first branch.
     */
    public void getNewSong (Response.Listener<PagingListSong> listener,
                            Response.ErrorListener errorListener, Integer offset,
                            Integer limit, String dir, Integer genreId, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("songs")
                .appendPath("new");

        // TextUtils.isEmpty returns true for both null and an empty dir, so either one sends the
        // first branch's check to a later branch.
        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(dir)
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, dir)
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(dir)
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, dir)
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(dir)
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(10))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, dir)
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && TextUtils.isEmpty(dir)
                && !TextUtils.isEmpty(String.valueOf(genreId.intValue()))) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            // The fallback direction written here is the literal desc.
            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, "desc")
                    .appendQueryParameter("genreId", String.valueOf(genreId.intValue()));
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, dir);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListSong> requestMelon = new GsonRequest<PagingListSong>(
                Request.Method.GET,
                strUrl,
                PagingListSong.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Variant of getNewSong typed to DataLists, with genre 0 handled as described above. Genre 0
     * sets strGenreId to null, so every genre-bearing branch is skipped. The else branch then
     * sends offset, limit and dir=desc with no genreId, whatever dir was passed. Genre 0 with dir
     * asc gives dir=desc. Genre 4 with dir asc gives dir=asc&genreId=4. Genre 4 with an empty dir
     * gives dir=desc&genreId=4.
     */
    public void getNewSong2 (Response.Listener<DataLists> listener,
                            Response.ErrorListener errorListener, Integer offset,
                            Integer limit, String dir, Integer genreId, String strTag) {

        // genre 0 means no genre filter
        String strGenreId = genreId.intValue() == 0 ? null : String.valueOf(genreId.intValue());

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("songs")
                .appendPath("new");

        // strGenreId is either null or the genre digits, so TextUtils.isEmpty on it is the genre-0
        // test in all four conditions.
        if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(dir)
                && !TextUtils.isEmpty(strGenreId)) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, dir)
                    .appendQueryParameter("genreId", strGenreId);
        } else if (TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(dir)
                && !TextUtils.isEmpty(strGenreId)) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(0))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, dir)
                    .appendQueryParameter("genreId", strGenreId);
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && !TextUtils.isEmpty(dir)
                && !TextUtils.isEmpty(strGenreId)) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(10))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, dir)
                    .appendQueryParameter("genreId", strGenreId);
        } else if (!TextUtils.isEmpty(String.valueOf(offset.intValue()))
                && !TextUtils.isEmpty(String.valueOf(limit.intValue()))
                && TextUtils.isEmpty(dir)
                && !TextUtils.isEmpty(strGenreId)) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, "desc")
                    .appendQueryParameter("genreId", strGenreId);
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

            // The final branch always writes desc rather than the dir argument.
            uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(offset.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(limit.intValue()))
                    .appendQueryParameter(MELON_USAGE_LIST_DIR, "desc");
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Fetches one song at songs/{id}, for example songs/88, with client-only auth, typed to Song.
     * A null id passes the guard as the text null and throws NullPointerException at intValue.
     */
    public void getDetailSong (Response.Listener<Song> listener,
                               Response.ErrorListener errorListener, Integer songId,
                               String strTag) {

        Uri.Builder uriParse = null;
        if (!TextUtils.isEmpty(String.valueOf(songId))) {
            uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                    .appendPath("songs")
                    .appendPath(String.valueOf(songId.intValue()));

            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Song> request = new GsonRequest<Song>(
                Request.Method.GET,
                strUrl,
                Song.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Same songs/{id} URL as getDetailSong, typed to a single DataList.
     */
    public void getDetailSong2 (Response.Listener<DataList> listener,
                               Response.ErrorListener errorListener, Integer songId,
                               String strTag) {

        Uri.Builder uriParse = null;
        if (!TextUtils.isEmpty(String.valueOf(songId))) {
            uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                    .appendPath("songs")
                    .appendPath(String.valueOf(songId.intValue()));

            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataList> request = new GsonRequest<DataList>(
                Request.Method.GET,
                strUrl,
                DataList.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Fetches a song's lyric at songs/{id}/lyric, for example songs/88/lyric, typed to SongLyric.
     * The null-id behavior matches getDetailSong.
     */
    public void getSongLyric (Response.Listener<SongLyric> listener,
                              Response.ErrorListener errorListener, Integer songId,
                              String strTag) {

        Uri.Builder uriParse = null;
        if (!TextUtils.isEmpty(String.valueOf(songId))) {
            uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                    .appendPath("songs")
                    .appendPath(String.valueOf(songId.intValue()))
                    .appendPath("lyric");

            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<SongLyric> request = new GsonRequest<SongLyric>(
                Request.Method.GET,
                strUrl,
                SongLyric.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Same songs/{id}/lyric URL as getSongLyric, typed to a single DataList.
     */
    public void getSongLyric2 (Response.Listener<DataList> listener,
                              Response.ErrorListener errorListener, Integer songId,
                              String strTag) {

        Uri.Builder uriParse = null;
        if (!TextUtils.isEmpty(String.valueOf(songId))) {
            uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                    .appendPath("songs")
                    .appendPath(String.valueOf(songId.intValue()))
                    .appendPath("lyric");

            uriParse = getAuthMapi(uriParse, Melon.ClientType.C);
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataList> request = new GsonRequest<DataList>(
                Request.Method.GET,
                strUrl,
                DataList.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Pages through a user's download history under download/history/alacarte with CU auth.
     * Offset, limit and the request's userId follow the auth keys, so the user is identified both
     * by the stored credentials and by userId. Offset 0, limit 20 and user 7 give
     * offset=0&limit=20&userId=7. Typed to PagingListDownloadHistory.
     */
    public void getHistoryAlacarte (Response.Listener<PagingListDownloadHistory> listener,
                                    Response.ErrorListener errorListener,
                                    DownloadHistoryRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("download")
                .appendPath("history")
                .appendPath("alacarte");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("userId", String.valueOf(request.getUserId()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListDownloadHistory> requestMelon = new GsonRequest<PagingListDownloadHistory>(
                Request.Method.GET,
                strUrl,
                PagingListDownloadHistory.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same download/history/alacarte URL as getHistoryAlacarte, typed to DataLists.
     */
    public void getHistoryAlacarte2 (Response.Listener<DataLists> listener,
                                    Response.ErrorListener errorListener,
                                    DownloadHistoryRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("download")
                .appendPath("history")
                .appendPath("alacarte");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("userId", String.valueOf(request.getUserId()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same layout as getHistoryAlacarte under download/history/drm: CU auth, then offset, limit
     * and userId. Typed to PagingListDownloadHistory.
     */
    public void getHistoryDRM (Response.Listener<PagingListDownloadHistory> listener,
                               Response.ErrorListener errorListener,
                               DownloadHistoryRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("download")
                .appendPath("history")
                .appendPath("drm");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("userId", String.valueOf(request.getUserId()));

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListDownloadHistory> requestMelon = new GsonRequest<PagingListDownloadHistory>(
                Request.Method.GET,
                strUrl,
                PagingListDownloadHistory.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same download/history/drm URL as getHistoryDRM, typed to DataLists.
     */
    public void getHistoryDRM2 (Response.Listener<DataLists> listener,
                               Response.ErrorListener errorListener,
                               DownloadHistoryRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("download")
                .appendPath("history")
                .appendPath("drm");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("userId", String.valueOf(request.getUserId()));

        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same layout as getHistoryAlacarte under download/history/drmfree, typed to
     * PagingListDownloadHistory. Only the last path segment distinguishes the three history calls.
     */
    public void getHistoryDRMFree (Response.Listener<PagingListDownloadHistory> listener,
                                   Response.ErrorListener errorListener,
                                   DownloadHistoryRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("download")
                .appendPath("history")
                .appendPath("drmfree");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("userId", String.valueOf(request.getUserId()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<PagingListDownloadHistory> requestMelon = new GsonRequest<PagingListDownloadHistory>(
                Request.Method.GET,
                strUrl,
                PagingListDownloadHistory.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same download/history/drmfree URL as getHistoryDRMFree, typed to DataLists.
     */
    public void getHistoryDRMFree2 (Response.Listener<DataLists> listener,
                                   Response.ErrorListener errorListener,
                                   DownloadHistoryRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("download")
                .appendPath("history")
                .appendPath("drmfree");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

        uriParse.appendQueryParameter(MELON_USAGE_LIST_OFFSET, String.valueOf(request.getOffset()))
                .appendQueryParameter(MELON_USAGE_LIST_LIMIT, String.valueOf(request.getLimit()))
                .appendQueryParameter("userId", String.valueOf(request.getUserId()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataLists> requestMelon = new GsonRequest<DataLists>(
                Request.Method.GET,
                strUrl,
                DataLists.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Buys a song with POST to purchase/song/product under CU auth. bitRate is sent only when
     * drmType equals N, ignoring case. drmType n with bitRate 320 adds bitRate=320 between drmType
     * and handsetId. Any other drmType sends userId, songId, drmType, handsetId and otaDownYN with
     * no bitRate. A null drmType throws NullPointerException at equalsIgnoreCase before the URL is
     * finished.
     */
    public void purchaseSong (Response.Listener<Success> listener,
                              Response.ErrorListener errorListener,
                              PurchaseRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("purchase")
                .appendPath("song")
                .appendPath("product");
        // The compared literal is the single letter N; equalsIgnoreCase makes n match as well.
        if (request.getDrmType().equalsIgnoreCase("N")) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter("userId", String.valueOf(request.getUserId()))
                    .appendQueryParameter("songId", String.valueOf(request.getSongId()))
                    .appendQueryParameter("drmType", request.getDrmType())
                    .appendQueryParameter("bitRate", String.valueOf(request.getBitRate()))
                    .appendQueryParameter("handsetId", request.getHandsetId())
                    .appendQueryParameter("otaDownYN", request.getOtaDownYN());
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter("userId", String.valueOf(request.getUserId()))
                    .appendQueryParameter("songId", String.valueOf(request.getSongId()))
                    .appendQueryParameter("drmType", request.getDrmType())
                    .appendQueryParameter("handsetId", request.getHandsetId())
                    .appendQueryParameter("otaDownYN", request.getOtaDownYN());
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Success> requestMelon = new GsonRequest<Success>(
                Request.Method.POST,
                strUrl,
                Success.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Same branches and URL as purchaseSong, including the bitRate rule for drmType N, but typed
     * to a single DataList instead of Success.
     */
    public void purchaseSong2 (Response.Listener<DataList> listener,
                              Response.ErrorListener errorListener,
                              PurchaseRequest request, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("purchase")
                .appendPath("song")
                .appendPath("product");
        if (request.getDrmType().equalsIgnoreCase("N")) {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter("userId", String.valueOf(request.getUserId()))
                    .appendQueryParameter("songId", String.valueOf(request.getSongId()))
                    .appendQueryParameter("drmType", request.getDrmType())
                    .appendQueryParameter("bitRate", String.valueOf(request.getBitRate()))
                    .appendQueryParameter("handsetId", request.getHandsetId())
                    .appendQueryParameter("otaDownYN", request.getOtaDownYN());
        } else {
            uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);

            uriParse.appendQueryParameter("userId", String.valueOf(request.getUserId()))
                    .appendQueryParameter("songId", String.valueOf(request.getSongId()))
                    .appendQueryParameter("drmType", request.getDrmType())
                    .appendQueryParameter("handsetId", request.getHandsetId())
                    .appendQueryParameter("otaDownYN", request.getOtaDownYN());
        }
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<DataList> requestMelon = new GsonRequest<DataList>(
                Request.Method.POST,
                strUrl,
                DataList.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(requestMelon, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(requestMelon);
        }

    }

    /**
     * Fetches the services active for a user at users/{id}/onservice, for example
     * users/7/onservice, with CU auth, so the stored user's credentials accompany the path id.
     * Typed to a Service array; a null userId throws at intValue.
     */
    public void getUserService (Response.Listener<Service[]> listener, Response.ErrorListener errorListener,
                                Integer userId, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("users")
                .appendPath(String.valueOf(userId.intValue()))
                .appendPath("onservice");
        uriParse = getAuthMapi(uriParse, Melon.ClientType.CU);
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Service[]> request = new GsonRequest<Service[]>(
                Request.Method.GET,
                strUrl,
                Service[].class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Registers a new user with a coupon through POST to scoupon/new/users under client-only auth.
     * couponId, email and webPassword are sent in that order. The password is Base64-encoded from
     * its default-charset bytes as in authUser, so abc becomes webPassword=YWJj. A null password
     * throws at getBytes.
     */
    public void registerCouponMelon (Response.Listener<Success> listener, Response.ErrorListener errorListener,
                                     String couponId, String email, String password, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("scoupon")
                .appendPath("new")
                .appendPath("users");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter("couponId", couponId)
                .appendQueryParameter("email", email)
                .appendQueryParameter("webPassword", Base64.encode(password.getBytes()));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Success> request = new GsonRequest<Success>(
                Request.Method.POST,
                strUrl,
                Success.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Applies a coupon to an existing user with POST to scoupon/accept/sms under client-only auth,
     * sending couponId and the user id. Its user key is spelled userID, unlike the userId key the
     * other methods send. userId is a primitive int, so it can't be null here, and coupon C1 with
     * user 7 gives couponId=C1&userID=7.
     */
    public void topupCouponMelon (Response.Listener<Success> listener, Response.ErrorListener errorListener,
                                  String couponId, int userId, String strTag) {

        Uri.Builder uriParse = Uri.parse("http://mapi.example:8000/mapi").buildUpon()
                .appendPath("scoupon")
                .appendPath("accept")
                .appendPath("sms");

        uriParse = getAuthMapi(uriParse, Melon.ClientType.C);

        uriParse.appendQueryParameter("couponId", couponId)
                .appendQueryParameter("userID", String.valueOf(userId));
        String strUrl = uriParse.build().toString();

        LogWrapper.d(TAG, uriParse.build().getPath());

        GsonRequest<Success> request = new GsonRequest<Success>(
                Request.Method.POST,
                strUrl,
                Success.class,
                null,
                getHeader(),
                listener,
                errorListener
        );

        if (!TextUtils.isEmpty(strTag)) {
            RequestManager.getInstance().addToRequestQueue(request, strTag);
        } else {
            RequestManager.getInstance().addToRequestQueue(request);
        }
    }
    //endregion

}
