/*
 * Drives Compressor through its shared instance, its Builder and its Rx async variants on a
 * generated 2000 x 1500 JPEG, with the left half red, the right half blue and a chosen EXIF
 * orientation. bounds reads only an output's size and mime type. The tests cover the output path
 * and name, format, scaled size, pixel config and rotation. They also cover the null result for
 * input that does not decode and for an output folder that cannot be created.
 */
package app.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 39: the compressor as its callers use it, on real pictures (native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressorTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** A 2000 x 1500 photo, red on the left and blue on the right, with the EXIF orientation given. */
	private File photo(String name, int orientation) throws Exception {
		Bitmap b = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The whole canvas is painted blue first. Clipping to x 0..1000 then limits the red fill
		// to the left half.
		c.drawColor(Color.BLUE);
		c.clipRect(0, 0, 1000, 1500);
		c.drawColor(Color.RED);
		File f = new File(Files.createTempDirectory("pics").toFile(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The orientation is written after compressing, because Bitmap.compress writes no EXIF.
		// saveAttributes rewrites the file with the tag.
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return f;
	}

	private static BitmapFactory.Options bounds(File f) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds no pixels are decoded. Only outWidth, outHeight and outMimeType
		// are filled in.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		return o;
	}

	@Test
	public void defaultsShrinkRotateAndWriteUnderTheCache() throws Exception {
		File out = Compressor.getInstance(context).compressToFile(photo("turned.jpg", 6));
		// By default the output goes into a "Compressor" folder in the cache directory, named
		// after the source without its extension: "turned.jpg" becomes "turned".
		assertEquals(new File(context.getCacheDir(), "Compressor/turned"), out);
		BitmapFactory.Options o = bounds(out);
		assertEquals("image/jpeg", o.outMimeType);
		// EXIF orientation 6 means a quarter turn clockwise, so the 4:3 landscape source comes out
		// 3:4 portrait: 612 × 3 / 4 = 459.
		assertEquals(459, o.outWidth);
		assertEquals(612, o.outHeight);
		Bitmap b = BitmapFactory.decodeFile(out.getPath());
		// After the clockwise turn the source's left (red) half lies on top and the blue half at
		// the bottom, so x = 230 is red at y = 100 and blue at y = 500.
		assertTrue(Color.red(b.getPixel(230, 100)) > 200 && Color.blue(b.getPixel(230, 500)) > 200);
	}

	@Test
	public void builderSettingsAndObservables() throws Exception {
		File dir = Files.createTempDirectory("out").toFile();
		File src = photo("p.jpg", 0);
		Compressor compressor = new Compressor.Builder(context).setMaxWidth(960).setMaxHeight(1280)
				.setCompressFormat(Bitmap.CompressFormat.PNG).setQuality(75).setBitmapConfig(Bitmap.Config.RGB_565)
				.setDirectory(dir.getPath() + "/sub").setFileNamePrefix("s_").build();
		File out = compressor.compressToFileAsync(src).toBlocking().single();
		assertEquals(new File(dir, "sub/s_p"), out);
		BitmapFactory.Options o = bounds(out);
		assertEquals("image/png", o.outMimeType);
		// 2000 x 1500 fitted into 960 x 1280 is limited by width: the scale is 960 / 2000 = 0.48,
		// and 1500 × 0.48 = 720.
		assertEquals(960, o.outWidth);
		assertEquals(720, o.outHeight);
		Bitmap b = compressor.compressToBitmapAsync(src).toBlocking().single();
		assertEquals(Bitmap.Config.RGB_565, b.getConfig());
		assertEquals(960, b.getWidth());
		// An explicit file name replaces both the prefix and the source-derived name, and keeps
		// the extension it was given.
		assertEquals(new File(dir, "sub/named.jpg"), new Compressor.Builder(context).setDirectory(dir.getPath() + "/sub")
				.setFileNamePrefix("s_").setFileName("named.jpg").build().compressToFile(src));
	}

	@Test
	public void aFileThatDoesNotDecodeOrCannotBeWrittenGivesNull() throws Exception {
		File bad = new File(Files.createTempDirectory("bad").toFile(), "bad.jpg");
		Files.write(bad.toPath(), "not a picture".getBytes());
		List<Object> seen = new ArrayList<>();
		// Both callbacks add to seen, so a list holding exactly one null shows that a single null
		// arrived and nothing else.
		new Compressor.Builder(context).build().compressToBitmapAsync(bad).subscribe(seen::add, seen::add);
		assertEquals(Collections.singletonList(null), seen);
		File dir = bad.getParentFile();
		assertNull(new Compressor.Builder(context).setDirectory(dir.getPath() + "/out").build().compressToFile(bad));
		// A failed decode must leave no output file behind.
		assertFalse(new File(dir, "out/bad").exists());
		// the output folder would stand under a plain file, so the output cannot be opened
		assertNull(new Compressor.Builder(context).setDirectory(bad.getPath() + "/out").build().compressToFile(photo("p.jpg", 0)));
	}
}
