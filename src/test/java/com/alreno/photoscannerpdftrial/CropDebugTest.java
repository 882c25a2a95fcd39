package com.alreno.photoscannerpdftrial;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CropDebugTest
{
    static Object get(Object o, String f) throws Exception {
        Field x = Dimensions.class.getDeclaredField(f); x.setAccessible(true); return x.get(o);
    }
    @Test
    public void probe() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        phone.step("tap galleryShotBtn");
        phone.step("camera " + System.getProperty("user.dir") + "/examples/page.jpg");
        Dimensions d = (Dimensions) phone.view("emdmsviewMain", 0);
        View pv = Dimensions.previewView;
        System.out.println("PV " + pv + " vis=" + pv.getVisibility() + " " + pv.getLeft() + "," + pv.getTop() + " " + pv.getWidth() + "x" + pv.getHeight()
          + " drawable=" + ((android.widget.ImageView) pv).getDrawable() + " same=" + (pv == phone.view("emImageViewMain", 0)));
        Object dr = ((android.widget.ImageView) pv).getDrawable();
        if (dr instanceof BitmapDrawable) System.out.println("BMP " + ((BitmapDrawable) dr).getBitmap().getWidth() + "x" + ((BitmapDrawable) dr).getBitmap().getHeight());
        System.out.println("DIM " + d.getLeft() + "," + d.getTop() + " " + d.getWidth() + "x" + d.getHeight() + " src=" + Dimensions.srcBitmap.getWidth() + "x" + Dimensions.srcBitmap.getHeight()
          + " topRatio=" + MainScreen.defaultTopRatio + " editMode=" + Dimensions.editMode + " init=" + d.isInitialized + " crop=" + d.isCropMode);
        Object[] c = (Object[]) get(d, "cornerPoints");
        for (Object p : c) System.out.println("C " + p);
        System.out.println("disp " + get(d, "imageDisplayWidth") + "x" + get(d, "imageDisplayHeight") + " sm=" + get(d, "screenMatrix"));
    }
}
