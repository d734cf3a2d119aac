/*
 * Receives a request's outcome; dataWhich echoes the dataType that WebUtil.PostOk was given.
 */
package com.norvaro.ronghesdk.back;

public interface ObjectBackData {
    void Success(String data,int dataWhich);

    void Fail(String info, String erroNo, int dataWhich);
}
