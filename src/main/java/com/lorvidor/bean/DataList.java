package com.lorvidor.bean;

/**
 * The row class under the name the login, service and album-detail code imports. All fields and
 * accessors live in com.lorvidor.network.result.DataList, so a Gson reply parses the same way under
 * either name.
 */
public class DataList extends com.lorvidor.network.result.DataList {
}
