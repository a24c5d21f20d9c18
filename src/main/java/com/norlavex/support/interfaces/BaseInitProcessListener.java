package com.norlavex.support.interfaces;

/**
 * Told the result of EglsBase.init: 0 success, 1 missing parameters, 2 a necessary permission
 * refused.
 */
public interface BaseInitProcessListener {
    void onInitProcess(int action);
}
