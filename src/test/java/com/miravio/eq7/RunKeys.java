package com.miravio.eq7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts MainActivity as it runs here, presses the keys given as -Dkeys="2 × ( 3 + 4 ) =" by their
 * labels, prints the equation and the answer, and writes target/screen.png.
 * Run: mvn -B test -Dtest=RunKeys -Dkeys="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunKeys {
    @Test
    public void run() throws Exception {
        Calculator calculator = Calculator.start();
        String keys = System.getProperty("keys", "");
        if (!keys.trim().isEmpty()) {
            calculator.press(keys);
        }
        System.out.println("Equation: " + calculator.equation());
        System.out.println("Answer:   " + calculator.answer());
        View root = calculator.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen:   target/screen.png");
    }
}
