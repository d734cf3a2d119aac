package com.ff.gamesdk.base;

/**
 * 支付结果 (code, msg, data), handed from the pay page's JS calls to FFBasePayWebActivity's
 * handler.
 */
class PayResultModel {
    final FFBasePayWebActivity outer;
    final String code;
    final String msg;
    final String data;

    PayResultModel(FFBasePayWebActivity outer, String code, String msg, String data) {
        this.outer = outer;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
