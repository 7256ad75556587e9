/*
 * Holds a response code, message, response string and content length as plain public fields.
 */
package com.soltedor.net;

public class PostResponse {

    public int responseCode;
    public String responseMessage;
    public String response;
    public int contentLength;

}
