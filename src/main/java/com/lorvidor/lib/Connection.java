/*
 * Wraps the app's HTTP calls to its music, playlist, login and voucher back ends. Most methods
 * build a URL by appending the Utils.getAuthMapi fragment for a client type, pack their arguments
 * as form-encoded pairs, and send the request through the shared client from
 * CustomHttpClient.getHttpClient(). Replies are reduced to one of three shapes: a raw InputStream,
 * a string where most failures collapse to "false" or "403", or a Hashtable with "code" and
 * "message" keys built by getFullResponse. A 200 reply to httpMelonPost is also parsed into a
 * ClientBean and passed to Melon.setClientMapi. httpMelonDownload needs setContext to have been
 * called first, because its error paths use the stored Context.
 */
package com.lorvidor.lib;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorvidor.bean.ClientBean;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Every request runs synchronously inside the calling method. Callers must run these methods off
 * the Android main thread, because the platform rejects network I/O there. The only instance state
 * is the length field and the Context c, and only httpMelonDownload touches either.
 */
public class Connection {

    /**
     * Log tag passed to every LogWrapper call in this class.
     */
    private static final String TAG = "Connection";

    /**
     * Returns the response body stream for any status code, not only 200. Every failure, including
     * a malformed URL or a failed execute, is caught, logged and returned as null rather than as
     * one of the declared exceptions, so callers must check for null.
     */
    public InputStream httpMelonGet(String URL, Melon.ClientType clientType, String queryString) throws ClientProtocolException, IOException {
        InputStream result = null;
        try {
            // No separator or encoding is added. With base U, auth fragment A and query Q, the
            // request goes to exactly U+A+Q, so Q must already start with its own separator and
            // hold encoded values.
            String targetURL = URL + Utils.getAuthMapi(clientType) + queryString;
            LogWrapper.d(TAG, "httpMelonGet method URL : "+targetURL);
            HttpGet httpGet = new HttpGet(targetURL);

            // Uses the shared client, so its timeouts and connection handling come from
            // CustomHttpClient.
            HttpResponse response = CustomHttpClient.getHttpClient().execute(httpGet);

            // The status is only logged. An error page's body is handed back just like a
            // successful one.
            int statusCode = response.getStatusLine().getStatusCode();
            LogWrapper.d(TAG, "httpMelonGet Status Code :  " + statusCode);

            HttpEntity entity = response.getEntity();
            // The stream stays open and the caller owns it. The caller must read or close it so
            // the client can release the underlying connection.
            InputStream instream = entity.getContent();
            result = instream;
        } catch (Exception e) {
            LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Unlike httpMelonGet, the HttpGet is built outside the try. A URL string that URI.create
     * rejects therefore escapes as an IllegalArgumentException instead of becoming "false".
     */
    public String httpMelonGetString(String URL, Melon.ClientType clientType, String queryString){
        String targetURL = URL + Utils.getAuthMapi(clientType) + queryString;
        LogWrapper.d(TAG, "httpMelonGetString method URL : "+targetURL);
        HttpGet httpGet = new HttpGet(targetURL);
        String responseText;
        try {
            HttpResponse response = CustomHttpClient.getHttpClient().execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // The body is read before the status is checked, so it is consumed on every status. It
            // is then replaced by a marker string unless the status is 200.
            responseText = EntityUtils.toString(entity);

            // Only 200 keeps the server body. 403 becomes "403", and every other status, including
            // 401, 420 and any other 2xx, becomes "false". A 200 body whose text is exactly
            // "false" looks the same to callers as a failure.
            if (statusCode == 200) {
                LogWrapper.d(TAG, "Status Code : "+statusCode+"Response String : "+responseText);
            } else if (statusCode == 420) {
                responseText = "false";
                LogWrapper.d(TAG, "conn 420 = "+responseText);
            } else if (statusCode == 401) {
                responseText = "false";
                LogWrapper.d(TAG, "conn 401 = "+responseText);
            } else if (statusCode == 403) {
                responseText = "403";
                LogWrapper.d(TAG, "conn 403 = "+responseText);
            } else {
                responseText = "false";
                LogWrapper.d(TAG, "Status Code : "+statusCode+"Response String : "+responseText);
            }
        } catch (org.apache.http.conn.ConnectTimeoutException cte) {
            responseText = "false";
            LogWrapper.e(TAG, "ConnectTimeoutException Occurred : "+ cte.getMessage(), cte);
        } catch (java.net.SocketTimeoutException ste) {
            responseText = "false";
            LogWrapper.e(TAG, "SocketTimeoutException Occurred : "+ ste.getMessage(), ste);
        } catch (Exception e) {
            responseText = "false";
            LogWrapper.e(TAG, "Exception Occurred :  " + e.getMessage(), e);
        }

        return responseText;
    }

    /**
     * Sends a POST with an empty form body and returns the text from getResponse. Because the
     * one-argument getResponse is used, a 200 reply also replaces the global client bean.
     */
    public String httpMelonPost(String URL, Melon.ClientType clientType) throws ClientProtocolException, IOException {
        String targetURL = URL + Utils.getAuthMapi(clientType);
        LogWrapper.d(TAG, "httpMelonPost method URL : "+targetURL);
        HttpPost httpPost = new HttpPost(targetURL);
        httpPost.addHeader("Accept", "application/json");

        // The list stays empty, so the request carries an empty form-encoded entity. The capacity
        // of 1 is only an initial size.
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);

        try {
            // If encoding fails, the error is only logged and the POST is still sent, without an
            // entity.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
        }

        // The one-argument overload passes updateClient true. A 200 body is therefore parsed as a
        // ClientBean and stored through Melon.setClientMapi.
        String result = getResponse(httpPost);

        return result;
    }

    /**
     * Returns a map with exactly two keys. "code" holds the HTTP status as a decimal string, or
     * "-1" when no response arrived. "message" holds the response body, or the exception text on
     * failure. For example, a 404 with body "not found" gives code "404" and message "not found".
     */
    public Hashtable<String, String> getFullResponse(HttpPost httpPost){
        Hashtable<String, String> link = new Hashtable<String, String>();
        // These defaults are what survive when execute throws, so code "-1" is the only sign that
        // no HTTP status was received.
        link.put("code", "-1");
        link.put("message", "");
        try {
            HttpResponse response = CustomHttpClient.getHttpClient().execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // The body is read for every status, so error replies keep the server's own text in
            // "message".
            String responseText = EntityUtils.toString(entity);
            // The two branches differ only in log level, debug for 200 and warning otherwise. Both
            // store the status as a string.
            if (statusCode == 200) {
                LogWrapper.d(TAG, "Status Code :  " + statusCode + " - Resp : " + responseText);
                link.put("code", "200");
            } else {
                LogWrapper.w(TAG, "Status Code :  " + statusCode + " - Resp : " + responseText);
                link.put("code", String.valueOf(statusCode));
            }
            link.put("message", responseText);
        } catch (ConnectTimeoutException cte) {
            LogWrapper.e(TAG, "ConnectTimeoutException Occurred : "+ cte.getMessage(), cte);
            link.put("message", cte.toString());
        } catch (java.net.SocketTimeoutException ste) {
            LogWrapper.e(TAG, "SocketTimeoutException Occurred : "+ ste.getMessage(), ste);
            link.put("message", ste.toString());
        } catch (Exception e) {
            LogWrapper.e(TAG, "Exception Occurred : "+ e.getMessage(), e);
            link.put("message", e.toString());
        }
        return link;
    }

    /**
     * Same mapping as the HttpPost overload. The Telkom branches of httpMelonTopupPost and
     * httpMelonKuponPost reach this overload because they build an HttpGet.
     */
    public Hashtable<String, String> getFullResponse(HttpGet httpGet){
        Hashtable<String, String> link = new Hashtable<String, String>();
        link.put("code", "-1");
        link.put("message", "");
        try {
            HttpResponse response = CustomHttpClient.getHttpClient().execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            String responseText = EntityUtils.toString(entity);
            if (statusCode == 200) {
                LogWrapper.d(TAG, "Status Code :  " + statusCode + " - Resp : " + responseText);
                link.put("code", "200");
            } else {
                LogWrapper.w(TAG, "Status Code :  " + statusCode + " - Resp : " + responseText);
                link.put("code", String.valueOf(statusCode));
            }
            link.put("message", responseText);
        } catch (ConnectTimeoutException cte) {
            LogWrapper.e(TAG, "ConnectTimeoutException Occurred : "+ cte.getMessage(), cte);
            link.put("message", cte.toString());
        } catch (java.net.SocketTimeoutException ste) {
            LogWrapper.e(TAG, "SocketTimeoutException Occurred : "+ ste.getMessage(), ste);
            link.put("message", ste.toString());
        } catch (Exception e) {
            LogWrapper.e(TAG, "Exception Occurred : "+ e.getMessage(), e);
            link.put("message", e.toString());
        }
        return link;
    }

    /**
     * Public form that always passes updateClient true. The purchase, playlist and scrap methods
     * use the private overload with false instead, so they leave the client bean untouched.
     */
    public String getResponse(HttpPost httpPost){
        return getResponse(httpPost, true);
    }

    /**
     * Shared by the POST helpers. updateClient decides whether a 200 body is also parsed as a
     * ClientBean and stored globally. This mapping keeps the body for 420 and 500, whereas
     * httpMelonGetString and getResponsePut turn those statuses into "false".
     */
    private String getResponse(HttpPost httpPost, boolean updateClient){
        String responseText;
        try {
            HttpResponse response = CustomHttpClient.getHttpClient().execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // The body is read before branching, so it is available both for the JSON parse and
            // for the 420 and 500 branches that return it unchanged.
            responseText = EntityUtils.toString(entity);
            if (statusCode == 200) {
                if (updateClient) {
                    // A JSON syntax error is logged and the global client is left as it was. The
                    // raw body is still returned to the caller.
                    try {
                        Gson gson = new Gson();
                        ClientBean clientMapi = gson.fromJson(responseText, ClientBean.class);
                        // Writes shared state outside this class, so every later reader of the
                        // Melon client bean sees the value parsed here.
                        Melon.setClientMapi(clientMapi);
                    } catch (JsonSyntaxException jse) {
                        LogWrapper.e(TAG, "JsonSyntaxException Occurred : "+ jse.getMessage(), jse);
                    }
                }
                LogWrapper.d(TAG, "Status Code : "+statusCode+"Response String : "+responseText);
            } else if (statusCode == 420) {
                LogWrapper.d(TAG, "conn 420 = "+responseText);
            } else if (statusCode == 401) {
                responseText = "false";
                LogWrapper.d(TAG, "conn 401 = "+responseText);
            } else if (statusCode == 403) {
                responseText = "403";
                LogWrapper.d(TAG, "conn 403 = "+responseText);
            } else if (statusCode == 500) {
                LogWrapper.d(TAG, "conn 500 = "+responseText);
            }else {
                LogWrapper.d(TAG, "conn error = "+statusCode+" "+responseText);
                responseText = "false";
            }
        } catch (ConnectTimeoutException cte) {
            responseText = "false";
            LogWrapper.e(TAG, "ConnectTimeoutException Occurred : "+ cte.getMessage(), cte);
        } catch (java.net.SocketTimeoutException ste) {
            responseText = "false";
            LogWrapper.e(TAG, "SocketTimeoutException Occurred : "+ ste.getMessage(), ste);
        } catch (Exception e) {
            responseText = "false";
            LogWrapper.e(TAG, "Exception Occurred : "+ e.getMessage(), e);
        }
        return responseText;
    }

    /**
     * Maps PUT replies the same way as httpMelonGetString: 200 keeps the body, 403 gives "403",
     * and every other status or exception gives "false". The initial empty string is always
     * overwritten, because every branch and catch assigns responseText.
     */
    public String getResponsePut(HttpPut httpPut)
    {
        String responseText = "";
        try {
            HttpResponse response = CustomHttpClient.getHttpClient().execute(httpPut);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();

            // The entity is read only on 200. On other statuses the body is left unread, and the
            // method returns a marker string instead.
            if (statusCode == 200) {
                responseText = EntityUtils.toString(entity);
                LogWrapper.d(TAG, "Status Code : "+ statusCode+"Response String : " + responseText);
            } else if (statusCode == 420) {
                responseText = "false";
                LogWrapper.d(TAG, "conn 420 = "+responseText);
            } else if (statusCode == 401) {
                responseText = "false";
                LogWrapper.d(TAG, "conn 401 = "+responseText);
            } else if (statusCode == 403) {
                responseText = "403";
                LogWrapper.d(TAG, "conn 403 = "+responseText);
            } else {
                responseText = "false";
                LogWrapper.d(TAG, "conn error = "+statusCode+" "+responseText);
            }
        } catch (org.apache.http.conn.ConnectTimeoutException cte) {
            responseText = "false";
            LogWrapper.e(TAG, "ConnectTimeoutException Occurred : "+ cte.getMessage(), cte);
        } catch (java.net.SocketTimeoutException ste) {
            responseText = "false";
            LogWrapper.e(TAG, "SocketTimeoutException Occurred : "+ ste.getMessage(), ste);
        } catch (Exception e) {
            responseText = "false";
            LogWrapper.e(TAG, "Exception Occurred : "+ e.getMessage(), e);
        }
        return responseText;
    }

    /**
     * Joins all lines with their terminators removed, so a stream holding "a\nb\n" yields "ab".
     * Decoding uses the platform default charset. The reader is not closed here, so the caller
     * still owns ins.
     */
    public String getStringFromIns(InputStream ins)
    {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(ins));
        String response = "";
        try {
            String line;
            while ((line=buffer.readLine())!= null) {
                response += line;
            }
        } catch (IOException e) {
            // A read error discards any text already collected and returns the marker "false",
            // matching the failure value of the HTTP helpers.
            response = "false";
            LogWrapper.e(TAG, "IOException Occurred : "+ e.getMessage(), e);
        }
        return response;
    }

    /**
     * Sends the URL exactly as given, with no auth fragment, over the shared client. It returns
     * the body only on 200. Any other status or any exception returns null.
     */
    public String executeHttpGet(String url) {
        HttpGet request = new HttpGet(url);
        String resp = null;
        try{
            HttpResponse response = CustomHttpClient.getHttpClient().execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (statusCode == 200) {
                resp = EntityUtils.toString(entity);
                LogWrapper.d(TAG, "Status Code :  " + statusCode + " Resp : " + resp);
            } else {
                // The body is not read on this branch, so resp is still null and the log shows
                // "null" rather than the server text.
                LogWrapper.d(TAG, "Status Code :  " + statusCode + " Resp : " + resp);
            }
        }catch(Exception ex){
            LogWrapper.e(TAG, "Exception Occurred : "+ ex.getMessage(), ex);
        }
        return resp;
    }

    /**
     * params must hold at least two entries: params[0] is sent as userEmail and params[1] as
     * password. A shorter array throws ArrayIndexOutOfBoundsException before any request is made.
     * The reply comes back in getFullResponse's code/message map.
     */
    public Hashtable<String, String> httpMelonLoginPost(String URL, String[] params){
        String targetURL = URL + Utils.getAuthMapi(Melon.ClientType.C);
        LogWrapper.d(TAG, "httpMelonLoginPost method URL : "+targetURL);

        HttpPost httpPost = new HttpPost(targetURL);
        httpPost.addHeader("Accept", "application/json");

        // Pairs are encoded in list order, so the body lists password before userEmail.
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("password", params[1]));
        nameValuePairs.add(new BasicNameValuePair("userEmail", params[0]));

        // The map is created before encoding so that an encoding failure can return code "-1"
        // without sending anything.
        Hashtable<String, String> link = new Hashtable<String, String>();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
            link.put("code", "-1");
            link.put("message", e.toString());
            return link;
        }

        link = getFullResponse(httpPost);
        return link;
    }

    public Hashtable<String, String> httpMelonTopupPost(String URL, String[] params){
        String URLKuponMenu = URL;
        LogWrapper.d(TAG, params[0] + " | " + params[1] + " | " + params[2] + " | " + params[3]);
        Hashtable<String, String> link = new Hashtable<String, String>();

        try
        {
            // The auth fragment is added inside the try, but only UnsupportedEncodingException is
            // caught. Only setEntity in the POST branch can throw that.
            URLKuponMenu = URLKuponMenu + Utils.getAuthMapi(Melon.ClientType.CU);
            if(params[3].toString().equalsIgnoreCase("Telkom Voucher")){
                LogWrapper.d(TAG, "HRN : " + params[0]);
                LogWrapper.d(TAG, "UserID : " + params[1]);
                LogWrapper.d(TAG, "VSN : " + params[2]);
                LogWrapper.d(TAG, "Voucher Type : " + params[3]);
                
                // The parameters start with "&", so they follow whatever query string the auth
                // fragment opens. Uri.encode percent-encodes hrn and vsn, so a vsn of "12 34"
                // becomes "12%2034". userID is appended without encoding.
                URLKuponMenu = URLKuponMenu + "&hrn=" + Uri.encode(params[0]) + "&vsn=" + Uri.encode(params[2]) + "&userID=" + params[1];
                LogWrapper.d(TAG, "httpMelonTopupPost method Telkom Voucher type  URL : "+URLKuponMenu);
                HttpGet httpGet = new HttpGet(URLKuponMenu);
                HttpParams httpParameters = new BasicHttpParams();
                
                // Both limits are 60000 ms (60 seconds): one for opening the connection and one
                // for waiting on data. They are set on this request only.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
                HttpConnectionParams.setSoTimeout(httpParameters, 60000);
                
                // setParams replaces the request's parameter object, so these limits are the only
                // request-level settings this GET carries.
                httpGet.setParams(httpParameters);
                
                link = getFullResponse(httpGet);
            }else{
                LogWrapper.d(TAG, "httpMelonTopupPost method Melon Voucher type  URL : "+URLKuponMenu);
                LogWrapper.d(TAG, "CouponId : " + params[0]);
                LogWrapper.d(TAG, "UserID : " + params[1]);
                LogWrapper.d(TAG, "Voucher Type : " + params[3]);
                
                HttpPost httpPost = new HttpPost(URLKuponMenu);
                httpPost.addHeader("Accept", "application/json");
                
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
                // Field names are case-sensitive on the wire. This branch sends "userID", while
                // the purchase and playlist methods send "userId".
                nameValuePairs.add(new BasicNameValuePair("couponId", params[0]));
                nameValuePairs.add(new BasicNameValuePair("userID", params[1]));
                
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                
                link = getFullResponse(httpPost);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // Reached only from the POST branch's setEntity. The map then holds code "-1" with the
            // exception text, and no request was sent.
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
            link.put("code", "-1");
            link.put("message", e.toString());
        }
        
        return link;
    }

    /**
     * params needs five entries, because params[4] selects the path. "Telkom Voucher" (any case)
     * sends a GET with hrn=params[0] and vsn=params[3]. Any other value POSTs couponId, email and
     * webPassword from params[0] to params[2]. Unlike httpMelonTopupPost, this uses client type C
     * and sends no user ID.
     */
    public Hashtable<String, String> httpMelonKuponPost(String URL, String[] params){
        String URLKuponMenu = URL;

        URLKuponMenu = URLKuponMenu + Utils.getAuthMapi(Melon.ClientType.C);
        Hashtable<String, String> link = new Hashtable<String, String>();

        if(params[4].toString().equalsIgnoreCase("Telkom Voucher")){
            LogWrapper.d(TAG, "HRN : " + params[0]);
            LogWrapper.d(TAG, "VSN : " + params[3]);
            LogWrapper.d(TAG, "Voucher Type : " + params[4]);

            // Only hrn and vsn are percent-encoded. On this path params[1] and params[2] are
            // ignored.
            URLKuponMenu = URLKuponMenu+"&hrn="+Uri.encode(params[0])+"&vsn="+Uri.encode(params[3]);
            LogWrapper.d(TAG, "httpMelonKuponPost method Telkom Voucher type  URL : "+URLKuponMenu);
            HttpGet httpGet = new HttpGet(URLKuponMenu);

            HttpParams httpParameters = new BasicHttpParams();

            // Same 60-second connection and read limits as the Telkom GET in httpMelonTopupPost,
            // applied to this request only.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);

            httpGet.setParams(httpParameters);

            link = getFullResponse(httpGet);
        }else{
            // Only this branch can throw UnsupportedEncodingException, so the try wraps only the
            // POST path.
            try
            {
                LogWrapper.d(TAG, "httpMelonKuponPost method Melon Voucher type  URL : "+URLKuponMenu);
                LogWrapper.d(TAG, "CouponId : " + params[0]);
                LogWrapper.d(TAG, "Email : " + params[1]);
                // The password value is not logged; only a fixed placeholder is written.
                LogWrapper.d(TAG, "webPassword : <hidden>");
                LogWrapper.d(TAG, "Voucher Type : " + params[4]);

                HttpPost httpPost = new HttpPost(URLKuponMenu);
                httpPost.addHeader("Accept", "application/json");
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("couponId", params[0]));
                nameValuePairs.add(new BasicNameValuePair("email", params[1]));
                nameValuePairs.add(new BasicNameValuePair("webPassword", params[2]));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // getFullResponse catches its own network errors, so the only failure left for
                // this try is the encoding step above.
                link = getFullResponse(httpPost);
            }
            catch (UnsupportedEncodingException e)
            {
                LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
                link.put("code", "-1");
                link.put("message", e.toString());
            }
        }

        return link;
    }

    public Hashtable<String, String> httpMelonRegisTelkomPost(String URL, String[] params){
        LogWrapper.d(TAG, params[0] + " | " + params[1] + " | " + params[2] + " | " + params[3]);
        String URLKuponMenu = URL;
        URLKuponMenu = URLKuponMenu + Utils.getAuthMapi(Melon.ClientType.CU);
        LogWrapper.d(TAG, "httpMelonRegisTelkomPost method URL : "+URLKuponMenu);

        HttpPost httpPost = new HttpPost(URLKuponMenu);
        httpPost.addHeader("Accept", "application/json");
        // Applies 60-second connection and read limits to this POST only, as the Telkom GET
        // branches do.
        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
        HttpConnectionParams.setSoTimeout(httpParameters, 60000);

        httpPost.setParams(httpParameters);

        LogWrapper.d(TAG, "HRN : " + params[0]);
        LogWrapper.d(TAG, "VSN : " + params[1]);
        LogWrapper.d(TAG, "Email : " + params[2]);
        LogWrapper.d(TAG, "PaymentProdId : " + params[3]);
        // The password in params[4] is not logged; only a placeholder is written.
        LogWrapper.d(TAG, "WebPassword : <hidden>");

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("hrn", params[0]));
        nameValuePairs.add(new BasicNameValuePair("vsn", params[1]));
        nameValuePairs.add(new BasicNameValuePair("email", params[2]));
        nameValuePairs.add(new BasicNameValuePair("paymentProdId", params[3]));
        nameValuePairs.add(new BasicNameValuePair("webPassword", params[4]));

        Hashtable<String, String> link = new Hashtable<String, String>();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the method returns code "-1" at once, and nothing is sent.
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
            link.put("code", "-1");
            link.put("message", e.toString());
            return link;
        }

        link = getFullResponse(httpPost);
        return link;
    }

    /**
     * params needs four entries. params[0] is sent twice, as couponId and as hrn; params[1] goes
     * as userID, params[2] as vsn and params[3] as paymentProdId. The request uses client type CU
     * and a 60-second timeout.
     */
    public Hashtable<String, String> httpMelonTopupTelkomPost(String URL, String[] params){
        LogWrapper.d(TAG, params[0] + " | " + params[1] + " | " + params[2] + " | " + params[3]);

        String URLKuponMenu = URL;

        URLKuponMenu = URLKuponMenu + Utils.getAuthMapi(Melon.ClientType.CU);
        LogWrapper.d(TAG, "httpMelonTopupTelkomPost method URL : "+URLKuponMenu);
        LogWrapper.d(TAG, "HRN : " + params[0]);
        LogWrapper.d(TAG, "VSN : " + params[2]);
        LogWrapper.d(TAG, "UserID : " + params[1]);
        LogWrapper.d(TAG, "PaymentProdId : " + params[3]);

        HttpPost httpPost = new HttpPost(URLKuponMenu);
        httpPost.addHeader("Accept", "application/json");
        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
        HttpConnectionParams.setSoTimeout(httpParameters, 60000);

        httpPost.setParams(httpParameters);

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("couponId", params[0]));
        nameValuePairs.add(new BasicNameValuePair("userID", params[1]));
        nameValuePairs.add(new BasicNameValuePair("vsn", params[2]));
        // The same params[0] value is sent again here, so the server gets identical couponId and
        // hrn fields.
        nameValuePairs.add(new BasicNameValuePair("hrn",  params[0]));
        nameValuePairs.add(new BasicNameValuePair("paymentProdId", params[3]));

        Hashtable<String, String> link = new Hashtable<String, String>();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
            link.put("code", "-1");
            link.put("message", e.toString());
            return link;
        }

        link = getFullResponse(httpPost);
        return link;
    }

    /**
     * Posts ten device and voucher fields to a fixed endpoint, with no auth fragment. It uses a
     * fresh DefaultHttpClient rather than the shared client, so none of the shared client's
     * settings apply. The body is returned whatever the status. Only ClientProtocolException and
     * IOException are caught, and they produce "". Runtime exceptions propagate to the caller.
     */
    public String httpApiMelonVoucher(String imei, String couponId, String sn, String vouchertype,
                                      String brand, String device, String manufacturer, String model, String product, String user_agent) {
        String URLKuponMenu = "http://voucher-gateway.example/android/voucher";
        String result = "";
        
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URLKuponMenu);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("imei", imei));
            nameValuePairs.add(new BasicNameValuePair("vouchercode", couponId));
            nameValuePairs.add(new BasicNameValuePair("sn", sn));
            nameValuePairs.add(new BasicNameValuePair("vouchertype", vouchertype));
            
            nameValuePairs.add(new BasicNameValuePair("brand", brand));
            nameValuePairs.add(new BasicNameValuePair("device", device));
            nameValuePairs.add(new BasicNameValuePair("manufacturer", manufacturer));
            
            nameValuePairs.add(new BasicNameValuePair("model", model));
            nameValuePairs.add(new BasicNameValuePair("product", product));
            nameValuePairs.add(new BasicNameValuePair("user_agent", user_agent));
            
            // UrlEncodedFormEntity's encoding exception is an IOException, so it lands in the
            // IOException catch below and the method returns "".
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // The status line is never checked, so an error page comes back to the caller as if it
            // were the result.
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity respEntity = response.getEntity();
            result = EntityUtils.toString(respEntity);
        } catch (ClientProtocolException e) {
            LogWrapper.e(TAG, "ClientProtocolException Occurred : "+ e.getMessage(), e);
        } catch (IOException e) {
            LogWrapper.e(TAG, "IOException Occurred : "+ e.getMessage(), e);
        }
        return result;
    }

    /**
     * Sends a purchase request to a fixed host. The int ids become form values by string
     * concatenation, so userId 42 is sent as "42". otaFlag travels under the field name
     * "otaDownYN".
     */
    public String httpMelonPurchase(int userId, int songId, String drmType, String bitRate, String otaFlag){
        String targetURL = "http://music-gateway.example:8000/mapi/purchase/song/product" + Utils.getAuthMapi(Melon.ClientType.CU);
        LogWrapper.d(TAG, "httpMelonPurchase method URL : "+targetURL);
        String result;

        HttpPost httpPost = new HttpPost(targetURL);
        httpPost.addHeader("Accept", "application/json");

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("userId", (userId + "")));
        nameValuePairs.add(new BasicNameValuePair("songId", (songId + "")));
        nameValuePairs.add(new BasicNameValuePair("drmType", drmType));
        nameValuePairs.add(new BasicNameValuePair("bitRate", bitRate));
        nameValuePairs.add(new BasicNameValuePair("otaDownYN", otaFlag));

        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        }
        catch (UnsupportedEncodingException e)
        {
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
        }
         // The updateClient flag is false, so a 200 purchase reply is returned as text and never
         // parsed into the global client bean.
         result = getResponse(httpPost, false);

        return result;
    }

    public String httpMelonPlayListPost(int userId, String playListName, String songId){
        // userId becomes part of the path, so with userId 7 the path is /mapi/7/playlists followed
        // by the auth fragment.
        String targetURL = "http://music-gateway.example:8000/mapi/"+userId+"/playlists"+Utils.getAuthMapi(Melon.ClientType.CU);
        LogWrapper.d(TAG, "httpMelonPlayListPost method URL : "+targetURL);
        HttpPost httpPost = new HttpPost(targetURL);
        httpPost.addHeader("Accept", "application/json");

        LogWrapper.d(TAG, "PlaylistName : " + playListName);
        LogWrapper.d(TAG, "Song Id : " + songId);

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        // A null songId creates the playlist with only a playlistName field.
        if(songId != null)
        {
            // The regex matches a literal comma. "10,20" produces two repeated songId fields,
            // songId=10 and songId=20. String.split drops trailing empty strings, so "10,20,"
            // gives the same two, but ",10" gives an empty first id.
            String[] splittArray = songId.split("\\,");
            for(int i=0;i<splittArray.length;i++)
            {
                nameValuePairs.add(new BasicNameValuePair("songId", splittArray[i]));
            }
        }
        nameValuePairs.add(new BasicNameValuePair("playlistName", playListName));

        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        }
        catch (UnsupportedEncodingException e)
        {
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
        }
        // Uses updateClient false, so the reply text is returned without touching the global
        // client bean.
        String result = getResponse(httpPost, false);

        return result;
    }

    /**
     * Sends one PUT per comma-separated song id and returns only the last reply. An earlier
     * failure is overwritten if a later request succeeds. songId must be non-null. An empty string
     * splits into one empty element, so exactly one PUT is sent with newSongId "".
     */
    public String httpMelonPlayListAddPut(int userId, String playListId, String playListName, String songId){
        String[] splittArray = songId.split("\\,");
        String responseText = "";
        LogWrapper.d(TAG, "userId : " + userId);
        LogWrapper.d(TAG, "playlistId : " + playListId);
        LogWrapper.d(TAG, "playListName : " + playListName);
        LogWrapper.d(TAG, "songId : " + songId);
        for(int i =0;i<splittArray.length;i++)
        {
            // The URL is the same on every pass. Only the newSongId field in the body changes
            // between requests.
            String URL = "http://music-gateway.example:8000/mapi/"+userId+"/playlists/"+playListId+"/song"+Utils.getAuthMapi(Melon.ClientType.CU);
            LogWrapper.d(TAG, "httpMelonPlayListAddPut method URL : "+URL);
            HttpPut httpPut = new HttpPut(URL);
            httpPut.addHeader("Accept", "application/json");

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("userId", userId + ""));
            nameValuePairs.add(new BasicNameValuePair("newSongId", splittArray[i]));
            nameValuePairs.add(new BasicNameValuePair("playlistId", playListId));
            nameValuePairs.add(new BasicNameValuePair("playlistName", playListName));

            try
            {
                // If encoding fails, the PUT is still sent without a body, and its reply is
                // returned like any other.
                httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            catch (UnsupportedEncodingException e)
            {
                LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
            }
            // Each result replaces the previous one. For ids "1,2" where the first PUT gets 403
            // and the second gets 200, the caller sees only the second body.
            responseText = getResponsePut(httpPut);
        }
        return responseText;
    }

    /**
     * Same per-song loop as httpMelonPlayListAddPut, but against the playlist URL without "/song"
     * and with the field "removeSongId". Only the final PUT's result is returned.
     */
    public String httpMelonPlayListRemovePut(int userId, String playListId, String songId){
        String[] splittArray = songId.split("\\,");
        String result = "";
        LogWrapper.d(TAG, "userId : " + userId);
        LogWrapper.d(TAG, "playlistId : " + playListId);
        LogWrapper.d(TAG, "songId : " + songId);
        for(int i =0;i<splittArray.length;i++)
        {
            String URL = "http://music-gateway.example:8000/mapi/"+userId+"/playlists/"+playListId+Utils.getAuthMapi(Melon.ClientType.CU);
            LogWrapper.d(TAG, "httpMelonPlayListRemovePut method URL : "+URL);
            HttpPut httpPut = new HttpPut(URL);
            httpPut.addHeader("Accept", "application/json");

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("userId", userId + ""));
            nameValuePairs.add(new BasicNameValuePair("removeSongId", splittArray[i]));
            nameValuePairs.add(new BasicNameValuePair("playlistId", playListId));


            try
            {
                httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            catch (UnsupportedEncodingException e)
            {
                LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
            }
            // Overwritten on each pass, so only the last song's outcome reaches the caller.
            result = getResponsePut(httpPut);
        }
        return result;
    }

    /**
     * A single PUT that sends userId, playlistId and the new playlistName. Its result uses
     * getResponsePut's mapping: body on 200, "403", or "false".
     */
    public String httpMelonPlayListRename(int userId, String playListId, String playListName){
        String targetURL = "http://music-gateway.example:8000/mapi/"+userId+"/playlists/"+playListId+Utils.getAuthMapi(Melon.ClientType.CU);
        LogWrapper.d(TAG, "httpMelonPlayListRename method URL : "+targetURL);
        LogWrapper.d(TAG, "userId : " + userId);
        LogWrapper.d(TAG, "playListId : " + playListId);
        LogWrapper.d(TAG, "playlistName : " + playListName);
        HttpPut httpPut = new HttpPut(targetURL);
        httpPut.addHeader("Accept", "application/json");

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("userId", userId + ""));
        nameValuePairs.add(new BasicNameValuePair("playlistId", playListId));
        nameValuePairs.add(new BasicNameValuePair("playlistName", playListName));

        try
        {
            httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        }
        catch (UnsupportedEncodingException e)
        {
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
        }
        String result = getResponsePut(httpPut);
        return result;
    }

    public String httpMelonPlayListScrap(String userId, int playlistId){
        // playlistId is placed in the path and userId is appended after the auth fragment without
        // encoding. The POST body itself is empty.
        String targetURL = "http://music-gateway.example:8000/mapi/playlists/"+playlistId+"/scrap"+Utils.getAuthMapi(Melon.ClientType.CU)+"&userId="+userId;
        LogWrapper.d(TAG, "httpMelonPlayListScrap method URL : "+targetURL);
        LogWrapper.d(TAG, "userId : " + userId);
        LogWrapper.d(TAG, "playlistId : " + playlistId);
        HttpPost httpPost = new HttpPost(targetURL);
        httpPost.addHeader("Accept", "application/json");

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);

        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        }
        catch (UnsupportedEncodingException e)
        {
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
        }
        // Uses updateClient false, so the scrap reply is never parsed into the global client bean.
        String result = getResponse(httpPost, false);
        return result;
    }

    /**
     * Deletes a playlist by sending its id as a form body on a DELETE request. The
     * HttpDeleteWithBody is built before the try, so a URL that URI.create rejects escapes as an
     * IllegalArgumentException. Network failures are caught and become "false" rather than the
     * declared exceptions.
     */
    public String httpMelonDelete(String URL, int playlistId) throws ClientProtocolException, IOException
    {
        HttpResponse response;
        HttpEntity entity;
        String responseText;
        int statusCode;

        String targetURL = URL + Utils.getAuthMapi(Melon.ClientType.CU);
        LogWrapper.d(TAG, "httpMelonDelete method URL : "+targetURL);
        LogWrapper.d(TAG, "playlistId : " + playlistId);
        // Despite the variable name, this sends a DELETE. The standard Apache HttpDelete cannot
        // carry an entity, which is why the inner class below is used.
        HttpDeleteWithBody httpPost = new HttpDeleteWithBody(targetURL);
        httpPost.addHeader("Accept", "application/json");

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        // Integer.toString gives the plain decimal form, so playlistId 15 is sent as
        // playlistId=15.
        nameValuePairs.add(new BasicNameValuePair("playlistId", Integer.toString(playlistId)));

        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        }
        catch (UnsupportedEncodingException e)
        {
            LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : "+ e.getMessage(), e);
        }

        try
        {
            response = CustomHttpClient.getHttpClient().execute(httpPost);
            statusCode = response.getStatusLine().getStatusCode();

            // The body is read only on 200. Every other branch returns a fixed string and leaves
            // the body unread.
            if (statusCode == 200)
            {
                entity = response.getEntity();
                responseText = EntityUtils.toString(entity);
                LogWrapper.d(TAG, "Status Code : "+statusCode+"Response String : "+responseText);
            }
            else if (statusCode == 420)
            {
                // Unlike the other helpers, a 420 here returns a fixed JSON object instead of
                // "false", so callers that parse JSON still receive an object.
                responseText = "{\"status\":\"B\"}";
                LogWrapper.d(TAG, "conn 420 = "+responseText);
            }
            else if (statusCode == 401)
            {
                responseText = "false";
                LogWrapper.d(TAG, "conn 401 = "+responseText);
            }
            else if (statusCode == 403)
            {
                responseText = "403";
                LogWrapper.d(TAG, "conn 403 = "+responseText);
            }
            else
            {
                responseText = "false";
                LogWrapper.d(TAG, "conn error = "+statusCode+" "+responseText);
            }
        }
        catch (org.apache.http.conn.ConnectTimeoutException cte) {
            responseText = "false";
            LogWrapper.e(TAG, "ConnectTimeoutException Occurred : "+ cte.getMessage(), cte);
        } catch (java.net.SocketTimeoutException ste) {
            responseText = "false";
            LogWrapper.e(TAG, "SocketTimeoutException Occurred : "+ ste.getMessage(), ste);
        } catch (Exception e) {
            responseText = "false";
            LogWrapper.e(TAG, "Exception Occurred :  " + e.getMessage(), e);
        }

        return responseText;
    }

    /**
     * Opens a download stream on a fresh DefaultHttpClient and returns it, or null on any failure.
     * Before the stream is returned, the reported content length is stored in the length field.
     * The error paths call methods on the Context c, so setContext must have been called first or
     * they throw a NullPointerException.
     */
    public InputStream httpMelonDownload(String URL, boolean useUserAgent) throws ClientProtocolException, IOException{
        InputStream result = null;
        LogWrapper.d(TAG, "httpMelonDownload starting connection");

        HttpClient client = new DefaultHttpClient();

        try {
            HttpGet httpGet = new HttpGet(URL);
            LogWrapper.d(TAG, "httpMelonDownload Create HttpGet Object");

            LogWrapper.d(TAG,"Use User Agent ? "+useUserAgent);
            // When requested, the download is sent with the fixed user agent set on this GET's own
            // parameters. Otherwise the client's default agent is used.
            if (useUserAgent) {
                HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setUserAgent(params, "Mobile Client Download Agent");
                httpGet.setParams(params);
            }

            // The status is logged but not checked, so an error page's body is returned as the
            // download stream.
            HttpResponse response = client.execute(httpGet);
            LogWrapper.d(TAG, "httpMelonDownload Execute HttpGet");

            int statusCode = response.getStatusLine().getStatusCode();
            LogWrapper.d(TAG, "Status Code :  " + statusCode);

            // HttpEntity reports a negative value when the length is unknown, so length can be -1.
            // The field is overwritten on each successful call and not reset on failure, so after
            // an error it still holds the previous download's value.
            length = response.getEntity().getContentLength();
            LogWrapper.d(TAG, "httpMelonDownload Length : " + Long.toString(length));

            HttpEntity entity = response.getEntity();
            LogWrapper.d(TAG, "httpMelonDownload output from stream : " + Integer.toString(statusCode));

            // The caller owns the stream and must close it. The client created above is not shut
            // down here.
            InputStream instream = entity.getContent();

            result = instream;
        } catch (org.apache.http.conn.ConnectTimeoutException cte) {
            LogWrapper.e(TAG, "ConnectTimeoutException Occured : "+ cte.getMessage(), cte);
            // Both timeout paths cancel notification 285 and write "percent" as "RTO" and "status"
            // as 0 to the private "download" preferences. Each commit writes synchronously on the
            // calling thread.
            NotificationManager mNotifyManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyManager.cancel(285);
            c.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putString("percent", "RTO").commit();
            c.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
        } catch (java.net.SocketTimeoutException ste) {
            LogWrapper.e(TAG, "SocketTimeoutException Occured : "+ ste.getMessage(), ste);
            NotificationManager mNotifyManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyManager.cancel(285);
            c.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putString("percent", "RTO").commit();
            c.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
        } catch (Exception e) {
            // This general path writes "percent" but, unlike the two timeout paths, leaves
            // "status" unchanged.
            LogWrapper.e(TAG, "Exception Occured : "+ e.getMessage(), e);
            NotificationManager mNotifyManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyManager.cancel(285);
            c.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putString("percent", "RTO").commit();
        }

        return result;
    }

    /**
     * Written only by httpMelonDownload, and public so a caller can read it after the stream is
     * returned.
     */
    public Long length = Long.getLong("0");
    /**
     * Package-private and used only by httpMelonDownload's error handling.
     */
    Context c;
    /**
     * Must run before httpMelonDownload is called, because that method's catch blocks use this
     * Context.
     */
    public void setContext(Context c) {
        this.c=c;
    }



    /**
     * Fetches a URL with the platform HttpURLConnection instead of Apache HttpClient. It returns
     * the body stream only for 200 and null for any other status. A malformed URL throws
     * MalformedURLException from the URL constructor, before the try.
     */
    public static InputStream openHttp(String urlString) throws IOException {
        InputStream in = null;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        // Connections for schemes other than HTTP are rejected. HTTPS passes, because
        // HttpsURLConnection extends HttpURLConnection.
        if (!(conn instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP connection");
        } else {
            try {
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                httpConn.setAllowUserInteraction(false);
                // Redirects are followed automatically, so the 200 check applies to the final
                // response after any redirects.
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setRequestMethod("GET");

                httpConn.connect();

                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = httpConn.getInputStream();
                }
            } catch (Exception ex) {
                // Every failure after the type check becomes this IOException. The original
                // exception is not passed along as the cause, so its details are lost to callers.
                throw new IOException("Error connecting");
            }
        }

        return in;
    }

    // DELETE request that can carry a form-encoded body.
    public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

        /**
         * getMethod returns this value, so the client sends the DELETE verb while the
         * entity-enclosing base class lets setEntity attach a body.
         */
        public static final String METHOD_NAME = "DELETE";

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

        /**
         * URI.create throws IllegalArgumentException for strings that are not valid URIs, such as
         * ones with unencoded spaces.
         */
        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }

        /**
         * Leaves the URI unset, so setURI must be called before the request is executed.
         */
        public HttpDeleteWithBody() {
            super();
        }
    }
}
