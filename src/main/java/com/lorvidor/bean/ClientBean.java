package com.lorvidor.bean;

/**
 * The client session reply that Connection parses from a POST body and keeps in
 * Melon.setClientMapi. No caller reads a member, so it has none.
 */
public class ClientBean {
}
