/*
 * Abstract service base whose getResources override simply defers to the superclass.
 */
package com.belratro.common.base;

import android.app.Service;
import android.content.res.Resources;

public abstract class BaseService extends Service {

    @Override
    public Resources getResources() {
        return super.getResources();
    }
}
