/*
 * Background loop that posts a ProgressUpdater to the handler every 100 ms while the editor's
 * progress bar is visible.
 */
package com.alreno.photoscannerpdftrial;

import android.os.Handler;
import android.view.View;

class ViewPoller implements Runnable{
    private final Handler handler;
    final PreparePreviewTask owner;

    ViewPoller(PreparePreviewTask task, Handler _handler) {
        super();
        owner =task;
        handler=_handler;
    }

    public void run(){
        // Hiding the bar, as OcrTask does when it finishes or is cancelled, ends this loop.
        while (EditModeView.progressBar.getVisibility()==View.VISIBLE) {
            try {
                Thread.sleep(100);
                handler.post(new ProgressUpdater(this));
            } catch (Exception e) {

            }
        }
    }
}
