/*
 * The three outcomes a request can report: success, a general error, or a network error.
 */
package pl.dravenor.yoy.model;

public enum RequestResult {
    SUCCESS,
    ERROR,
    NETWORK_ERROR;
}
