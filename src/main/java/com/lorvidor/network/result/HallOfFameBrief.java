package com.lorvidor.network.result;

/**
 * One entry of halloffame.
 * No caller reads a member, so it has none.
 */
public class HallOfFameBrief {
}
