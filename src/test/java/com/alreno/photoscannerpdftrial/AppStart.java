package com.alreno.photoscannerpdftrial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (README): starts MainScreen under Robolectric and plays the steps file given by -Dsteps;
 * -Dstorage names the folder that stands for external storage, -Doffline=true takes the network away. The app's private
 * data is kept beside that folder (STORAGE.appdata) from run to run, as a phone keeps an installed app's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        Phone phone = new Phone(new File(System.getProperty("storage", "target/storage")).getAbsoluteFile(),
                Boolean.getBoolean("offline"), System.out);
        String steps = System.getProperty("steps");
        try {
            if (steps != null) {
                phone.run(Files.readAllLines(Paths.get(steps)));
            } else {
                phone.dump();
            }
        } finally {
            phone.keepAppData();
        }
    }
}
