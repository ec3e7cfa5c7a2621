package com.lorvidor.network.result;

/**
 * Reply of authentication/client (MelonRequestManager.authClient).
 * No caller reads a member, so it has none.
 */
public class MAPIClient {
}
