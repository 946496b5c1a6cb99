// Stand-in for the maker's network library (com.example.game.network): a failed answer.
package com.example.game.network.callback;

public class FuelError {
    private final int code;
    private final String msg;

    public FuelError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
