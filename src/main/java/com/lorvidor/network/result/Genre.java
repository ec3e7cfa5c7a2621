package com.lorvidor.network.result;

/**
 * One genre of categories, categories/{id}/genres and categories/all.
 * No caller reads a member, so it has none.
 */
public class Genre {
}
