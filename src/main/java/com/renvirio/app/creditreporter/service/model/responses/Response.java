/*
 * Base reply shape: meta holds a status code, with OK_CODE naming 200, plus detail and error
 * string arrays.
 */
package com.renvirio.app.creditreporter.service.model.responses;

public class Response {

    public static final int OK_CODE = 200;

    public Meta meta;
    public String detail[];
    public String error[];

    public class Meta {
        public int code;
    }

}
