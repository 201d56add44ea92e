/*
 * Callback for setting a video button's state image from a resource id.
 */
package com.sollario.manager.androidclient.ui.course;

public interface IVideoButtonState {
    void setButtonStateResource(int resource);
}
