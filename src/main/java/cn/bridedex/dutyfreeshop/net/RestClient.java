/*
 * Names the HTTP methods CommonDataHelper sends; name() becomes the request method.
 */
package cn.bridedex.dutyfreeshop.net;

public class RestClient {

    public enum RequestMethod {
        GET
    }
}
