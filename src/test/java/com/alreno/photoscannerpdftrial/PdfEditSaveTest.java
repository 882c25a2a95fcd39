package com.alreno.photoscannerpdftrial;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfEditSaveTest
{
    @Test
    public void probe() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        PdfExportTest.steps(phone, "tap galleryShotBtn", "camera examples/page.jpg");
        dump("after camera");
        phone.step("tap emPerspectiveBtn");
        dump("after persp");
        PdfExportTest.steps(phone, "tap emSaveBtn", "menu saveToCurrentDoc", "tap thumbImage 0");
        dump("pager");
    }

    static void dump(String s)
    {
        Dimensions m = EditModeView.mainView;
        System.out.println("PROBE " + s + " vis=" + m.getVisibility() + " fin=" + m.useFinalCopy + " ed=" + m.useEditedCopy + " crop=" + m.usingCropBitmap
                + " sc=" + m.usingScaledCopy + " redraw=" + m.needsRedraw + " src=" + Dimensions.srcBitmap + " prev=" + Dimensions.previewBitmap
                + " cap=" + MainScreen.captureStarted + " dlg=" + GalleryView.isDialogShown);
    }
}
