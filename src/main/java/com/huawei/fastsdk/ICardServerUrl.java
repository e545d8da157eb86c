/*
 * Declares one method, getUrl, which returns a card server URL string.
 */
package com.huawei.fastsdk;

interface ICardServerUrl {
    String getUrl();
}
