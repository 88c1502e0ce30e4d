package com.samsung.samm.effects;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Random;

/**
 * Static pixel helpers for ARGB_8888 images; every public effect takes a level 0..4 and returns
 * null for any other level.
 */
public class ImageEffectUtils {

	public static int clampToLimit(int n, int limit ) {
	    return n > limit ? limit : n < 0 ? 0 : n;
	}
	public static int luma( int r, int g, int b) {
	    // Integer luma with weights that sum to 1024, so the shift by 10 divides by 1024; white
	    // gives (1024*255)>>10 = 255.
	    return clampToLimit(( (306 * r + 601 * g + 117 * b ) >> 10), 255 );
	}
	public static int max(int x, int y) {
	    return x > y ? x : y;
	}
	public static int min( int x, int y ) {
	    return x < y ? x : y;
	}
	public static int clampBetween (int val, int lower, int upper) {
	    return val < lower ? lower : val > upper ? upper : val;
	}
	static int a2u (byte a) {
	    // Java bytes are signed, so a stored gray of 200 reads back as -56 and becomes 256-56 =
	    // 200 again.
	    return a < 0 ? 256 + a : a; // convert to unsigned
	}
	
	/**
	 * @param src  Source Bitmap Image (assumed ARGB_8888)
	 * @param n   val an integer between 0~4 (SUPERLOW ~ SUPERHIGH)
	 * @return Bitmap image             implementation of box blur
	 */
	public static Bitmap blur(Bitmap src, int n) {

	    int w = src.getWidth();
	    int h = src.getHeight();

	    // Variable Declaration
	    int[] orig = new int[w * h];
	    int[] aux = new int[w * h];
	    int pass, radius;
	    Bitmap newBitmap;
	    // The radius is capped at half the shorter side; a 400x300 image at level 4 gets 400/4 =
	    // 100, which stays under the cap of 150.
	    int limit = (w > h) ? h / 2 : w / 2;

	 	// Select blurring method
	    if (n == 0) {
	    	radius = w / 200;
			// A floor of 1 is needed because boxBlurPixels returns without writing anything when
			// the radius is 0, which would leave narrow images unblurred.
			radius = clampBetween(radius, 1, limit);
	    } else if (n == 1) {
	    	radius = w / 100;
			radius = clampBetween(radius, 1, limit);
	    } else if (n == 2) {
	    	radius = w / 50;
			radius = clampBetween(radius, 1, limit);
		} else if(n == 3) {
			radius = w / 10;
			radius = clampBetween(radius, 1, limit);
		} else if(n == 4) {
			radius = w / 4;
			radius = clampBetween(radius, 1, limit);
		} else {
			Log.e("Tool_ImageEffect_Utils", "Invalid Blurring Option");
			return null;
		}
    	
	    // blur never checks src for null, unlike the other effects, so a null src throws here or
	    // at getWidth.
	    src.getPixels(orig, 0, w, 0, 0, w, h);

	    // Each pass writes transposed output, so the second call takes h as the width and
	    // transposes back; two passes of a box blur give a softer, near-triangular falloff.
	    for (pass = 0; pass < 2; pass++) {
		    boxBlurPixels(orig, aux, w, h, radius);	// horizontal box blur
	    	boxBlurPixels(aux, orig, h, w, radius); // vertical box blur
	    }
	   
	    newBitmap = Bitmap.createBitmap(orig, 0, w, w, h, Bitmap.Config.ARGB_8888);
		if (newBitmap == null) {
			Log.e("Tool_ImageEffect_Utils", "Blurred Bitmap is null");
			return null;
		}

		return newBitmap;
	}

	/** 
	 * @param src  Source Bitmap Image
	 * @param n           Mosaic Option
	 * @return Bitmap image             implementation of mosaic
	 */
	public static Bitmap mosaic(Bitmap src, int n) {

		Bitmap tempBitmap, newBitmap = null;
		int w, h, percent, width, height;

		if (src != null) {
			w = src.getWidth();
			h = src.getHeight();
			percent = 0;
			if (n == 0) {
				percent = 20;
			} else if (n == 1) {
				percent = 50;
			} else if (n == 2) {
				percent = 70;
			} else if (n == 3) {
				percent = 80;
			} else if (n == 4) {
				percent = 90;
			} else {
				Log.e("Tool_ImageEffect_Utils", "Invalid Mosaic Option");
				return newBitmap;
			}
			// The percentage shrinks to a scale of (100-20)/5 = 16% at level 0 and (100-90)/5 = 2%
			// at level 4, so higher levels give coarser blocks.
			percent = (100 - percent) / 5;

			width = w * percent / 100;
			height = h * percent / 100;

			width = (percent <= 0) ? 1 : width;
			height = (percent <= 0) ? 1 : height;
			// The image is scaled down and back up without filtering, so each small pixel turns
			// into a solid block; the size never goes below 1, which createScaledBitmap would not
			// accept.
			tempBitmap = Bitmap.createScaledBitmap(src,
					width < 1 ? 1 : width,
					height < 1 ? 1 : height,
					false);
			newBitmap = Bitmap.createScaledBitmap(tempBitmap, w, h, false);
		}
		return newBitmap;
	}

	/**
	 * @param src  Source Bitmap Image (assumed ARGB_8888)
	 * @return Bitmap image             implementation of grayscale
	 */
	public static Bitmap grayscale(Bitmap src) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] orig = new int[w * h];
		// The copy is made in ARGB_8888 so that getPixels and setPixels work on a mutable bitmap
		// and src is left unchanged.
		Bitmap copiedBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		if (copiedBitmap == null) {
			return null;
		}

		copiedBitmap.getPixels(orig, 0, w, 0, 0, w, h);

		grayscalePixels(orig, w, h);
		copiedBitmap.setPixels(orig, 0, w, 0, 0, w, h);
		return copiedBitmap;
	}

	/**
	 * @param src   Source Bitmap Image(assumed ARGB_8888)
	 * @param n       val an integer between 0~4 (SUPERLOW ~ SUPERHIGH)
	 * @return Bitmap image             implementation of sepia
	 */
	public static Bitmap sepia(Bitmap src, int n) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] orig = new int[w * h];
		int amount;
		if (n == 0) {
			amount = 30;
		} else if (n == 1) {
			amount = 40;
		} else if (n == 2) {
			amount = 50;
		} else if (n == 3) {
			amount = 60;
		} else if (n == 4) {
			amount = 70;
		} else {
			Log.e("Tool_ImageEffect_Utils", "Invalid Sepia Option");
			return null;
		}

		Bitmap copiedBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		if (copiedBitmap == null) {
			return null;
		}

		copiedBitmap.getPixels(orig, 0, w, 0, 0, w, h);

		sepiaPixels(orig, w, h, amount);
		copiedBitmap.setPixels(orig, 0, w, 0, 0, w, h);
		return copiedBitmap;
	}
	
	/**
	 * @param src   Source Bitmap Image(assumed ARGB_8888)
	 * @param n       val an integer between 0~4 (SUPERLOW ~ SUPERHIGH)
	 * @return Bitmap Image             implementation of bright
	 */
	public static Bitmap brighten(Bitmap src, int n) {
	
		// brighten, like blur, has no null check on src.
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap copiedBitmap;
		int amount;
		int[] orig = new int[w * h];

		if (n == 0) {
			amount = 30;
		}
		else if (n == 1) {
			amount = 50;
		}
		else if (n == 2) {
			amount = 70;
		}
		else if (n == 3) {
			amount = 90;
		}
		else if (n == 4) {
			amount = 110;
		}
		else {
			Log.e("Tool_ImageEffect_Utils", "Invalid Bright Option");
			return null;
		}
	
		
	    copiedBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
	    if (copiedBitmap == null) {
	    	Log.e("Tool_ImageEffect_Utils","Bitmap Copy Fail!!!");
	        return null;
	    }

		copiedBitmap.getPixels(orig, 0, w, 0, 0, w, h);
	    
		brightenPixels(orig, w, h, amount);
		copiedBitmap.setPixels(orig, 0, w, 0, 0, w, h);
		return copiedBitmap;
	}

	/**
	 * @param src   Source Bitmap Image(assumed ARGB_8888)
	 * @param n       val an integer between 0~4 (SUPERLOW ~ SUPERHIGH)
	 * @return Bitmap Image             implementation of dark
	 */
	public static Bitmap darken(Bitmap src, int n) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] orig = new int[w * h];
		int amount;
		if (n == 0) {
			amount = -30;
		} else if (n == 1) {
			amount = -50;
		} else if (n == 2) {
			amount = -70;
		} else if (n == 3) {
			amount = -90;
		} else if (n == 4) {
			amount = -110;
		} else {
			Log.e("Tool_ImageEffect_Utils", "Invalid Dark Option");
			return null;
		}

		Bitmap copiedBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		if (copiedBitmap == null) {
			return null;
		}

		copiedBitmap.getPixels(orig, 0, w, 0, 0, w, h);

		// Darkening is brightening with a negative amount, and the channels are clamped at 0.
		brightenPixels(orig, w, h, amount);
		copiedBitmap.setPixels(orig, 0, w, 0, 0, w, h);
		return copiedBitmap;
	}

	/**
	 * @param src   Source Bitmap Image(assumed ARGB_8888)
	 * @param n       val an integer between 0~4 (SUPERLOW ~ SUPERHIGH)
	 * @return Bitmap Image             implementation of sketch
	 */
	public static Bitmap sketch(Bitmap src, int n) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] orig = new int[w * h];
		int graynessPercent;
		if (n == 0) {
			graynessPercent = 20;
		} else if (n == 1) {
			graynessPercent = 30;
		} else if (n == 2) {
			graynessPercent = 40;
		} else if (n == 3) {
			graynessPercent = 50;
		} else if (n == 4) {
			graynessPercent = 60;
		} else {
			Log.e("Tool_ImageEffect_Utils", "Invalid BrightVariation Option");
			return null;
		}
		Bitmap copiedBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		if (copiedBitmap == null) {
			return null;
		}

		copiedBitmap.getPixels(orig, 0, w, 0, 0, w, h);

		sketchPixels(orig, w, h, graynessPercent);
		copiedBitmap.setPixels(orig, 0, w, 0, 0, w, h);
		return copiedBitmap;
	}

	/**
	 * @param src: array of pixels of the source image
	 * @param dst: array of pixels of the destination image
	 * @param w: width (in pixels) of the image
	 * @param h: height (in pixels) of the image
	 * @param radius: blur radius in pixels (n to ((radius*2)+1))
	 */
	public static boolean boxBlurPixels( int[] src, int[] dst, int w, int h, int radius ) {
	    int i, j, x;
	    int ai, ri, gi, bi;
	    int entering, leaving;
	    
	    // sanity check
	    if (src == null || dst == null) {
	    	return false;
	    }
	    if(w <= 0 || h <= 0) {
	    	return false;
	    }

		if (radius > 0) {
			// Lookup table for dividing channel sums by the window size
			int[] dv = new int[256 * ((radius * 2) + 1)];
			for (i = 0; i < 256 * ((radius * 2) + 1); i++)
				dv[i] = (i / ((radius * 2) + 1));

			ri = 16; // index RED
			gi = 8; // index GREEN
			bi = 0; // index BLUE
			ai = 24; // index ALPHA

			// Arrangement of pixels in one row
			for (i = 0; i < h; i++) {

				int tr = 0; // total of RED
				int tg = 0; // total of GREEN
				int tb = 0; // total of BLUE
				int ta = 0; // total of ALPHA

				for (x = -radius; x < radius + 1; x++) {
					// Samples outside the row repeat the edge pixel, so edges are not darkened by
					// missing neighbours.
					int p = src[i * w + ((x < 0) ? 0 : ((x > w - 1) ? w - 1 : x))];
					tb += (p) & 0x000000ff;
					tg += (p >> 8) & 0xff;
					tr += (p >> 16) & 0xff;
					ta += (p >> 24) & 0xff;
				}

				for (j = 0; j < w; j++) {
					// Writing to [i + j*h] transposes the output, so an h-by-w image comes out and
					// the next call can blur columns as if they were rows.
					dst[i + j * h] = dv[ta] << ai |
							dv[tr] << ri |
							dv[tg] << gi |
							dv[tb] << bi;

					// Sliding window: add the pixel entering on the right and drop the one leaving
					// on the left, so each pixel costs O(1) whatever the radius.
					entering = j + radius + 1;
					leaving = j - radius;
					entering = entering > w - 1 ? w - 1 : entering;
					leaving = leaving < 0 ? 0 : leaving;

					entering = src[i * w + entering];
					leaving = src[i * w + leaving];

					// Because - binds tighter than >>, the difference is taken first and then
					// shifted; this works because masking leaves the low bits zero in both
					// operands.
					tr += (entering & 0x00ff0000) - (leaving & 0x00ff0000) >> 16;
					tg += (entering & 0x0000ff00) - (leaving & 0x0000ff00) >> 8;
					tb += (entering & 0x000000ff) - (leaving & 0x000000ff);
					// Alpha is shifted before masking because the sign bit makes (p & 0xff000000)
					// negative.
					ta += ((entering >> 24) & 0xff) - ((leaving >> 24) & 0xff);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param pixels Array of pixels of the image
	 * @param w, h  dimensions of the image
	 * @return implementation of grayscaling
	 */
	public static boolean grayscalePixels (int[] pixels, int w, int h) {
	    int i,j;
	    int alpha, r, g, b;
	    int index;
	    int val;
	    int origPixel;
	    
	    // check argument validation
	    if (pixels == null) {
	    	return false;	// nothing to process..
	    }
	    
	    if (w <= 0 || h <= 0) {
	    	return false;
	    }

	    // Iterative loop to process pixels
	    for (j = 0; j < h; j++) {
	        for (i = 0; i < w; i++) {
	            index = j * w + i; 
	            origPixel = pixels[index];
	            
	            alpha = 0xFF & (origPixel >> 24);
	            r = 0xFF & (origPixel >> 16);
	            g = 0xFF & (origPixel >> 8);
	            b = 0xFF & (origPixel);
	    
	            // convert to grayscale (luminosity)
	            val = luma(r, g, b);
	            pixels[index] = (alpha << 24) | (val << 16) | (val << 8) | val;
	        }
		}
		return true;
	}

	/**
	 * @param pixels: array of pixels of the image
	 * @param w: width of the image
	 * @param h: height of the image
	 * @param depth: sepia tone strength
	 * @return implementation of sepia
	 */
	public static boolean sepiaPixels(int[] pixels, int w, int h, int depth) {
	    int index;
	    int origPixel;
	    int alpha, r, g, b;
	    int lumval, valr, valg, valb;

		// Green and blue are pulled down by about depth/3.5 and depth*1.143 while red goes up by
		// depth, which tints the gray toward brown; at depth 50, gd=14 and bd=57.
		int gd = (int) (depth / 3.5f);
		int bd = (int) (depth * 1.143); // (depth + depth*0.143);

	    for (int j = 0; j < h; j ++) {
	        for (int i = 0; i < w; i ++) {
		    index = j * w + i;
		    origPixel = pixels[index];

		    alpha = 0xFF & (origPixel >> 24);
		    r = 0xFF & (origPixel >> 16);
		    g = 0xFF & (origPixel >> 8);
		    b = 0xFF & (origPixel);
		    
		    lumval = luma(r, g, b);
		    valr = lumval + depth;
		    valr = valr > 255 ? 255 : valr;
		    valg = lumval < gd ? 0 : lumval - gd;
			valb = lumval < bd ? 0 : lumval - bd;

			pixels[index] = (alpha << 24) | (valr << 16) | (valg << 8) | valb;

		}
	    }
		return true;
	}
	
	/**
	 * @param pixels  Array of pixels of the image
	 * @param w       width of the image
	 * @param h       height of the image
	 * @param amount  value added to each color channel
	 * @return Implementation of brightness adjusting
	 */
	public static boolean brightenPixels(int[] pixels, int w, int h, int amount) {
	    int index;
	    int origPixel;
	    int a, r, g, b;
	    if (pixels == null || w <= 0 || h <= 0) {
	    	return false;
	    }

	    if (amount == 0) {
			return true;
		}

		for (int j = 0; j < h; j ++) {
			for (int i = 0; i < w; i ++) {
				index = j * w + i;
				origPixel = pixels[index];
				b = 0x000000ff & origPixel;
				b = clampBetween(b + amount, 0, 255);
				g = 0x0000ff00 & origPixel;
				g = g >> 8;
				g = clampBetween(g + amount, 0, 255);
				r = 0x00ff0000 & origPixel;
				r = r >> 16;
				r = clampBetween(r + amount, 0, 255);
				// Alpha is kept in place as the top byte and only the color channels change.
				a = 0xff000000 & origPixel;
				pixels[index] = a | (b << 0) | (g << 8) | (r << 16);
		    }
		}
	    return true;
	}

	/**
	 * Sketches the image
	 * @param pixels: array of pixels of the image
	 * @param w: width of the image
	 * @param h: height of the image
	 * @param graynessPercent: noise rate in percent
	 * @return implementation of sketching
	 */
	public static boolean sketchPixels(int[] pixels, int w, int h, int graynessPercent) {
		 // Gray values are stored one byte per pixel; read them with a2u because a value above 127
		 // is negative.
		 byte[] origPixels = new byte[w * h];
		    int index;
		    int origPixel;
		    int r, g, b;
		    // grab gray values
		    for (int j = 0; j < h; j++) {
		        for (int i = 0; i < w; i++) {
		        	index = j * w + i;
			   		origPixel = pixels[index];
			   		r = 0xFF & (origPixel >> 16);
			    	g = 0xFF & (origPixel >> 8);
			    	b = 0xFF & (origPixel);
			    	origPixels[index] = (byte) luma(r, g, b);
				}
			}
			byte[] sketchPix = new byte[w * h];
			sketchBytes(origPixels, sketchPix, w, h, graynessPercent);

			// use sketched image to replace the original one
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++) {
					index = j * w + i;
					// gray to rgb
					r = a2u(sketchPix[index]);
					g = r;
					b = g;
					// combine new r, g, b with original pixel's alpha
					pixels[index] = r << 16 | g << 8 | b |
							(0xFF & (pixels[index] >> 24)) << 24;
				}
			}
			return true;
		}

	static void sketchBytes(byte[] origImg, byte[] img, int w, int h, int graynessPercent) {
		// invert to get the negative
		byte[] neg = new byte[w * h];
		byte[] blurred = new byte[w * h];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// This uses the signed byte directly, so a gray of 200 (-56) gives 311, and the
				// cast keeps only the low 8 bits.
				neg[i + j * w] = (byte) (255 - origImg[i + j * w]);
			}
		}
		// add some noise to negative
		addNoise(neg, graynessPercent / 100.0F, 30, w, h);

		// blur the negative
		blurBytes(neg, blurred, w, h);
		// add dodge blend between blurred negative and original image
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// The additive blend saturates at 255, so a dark pixel plus a bright inverted
				// neighbourhood turns light.
				int a = a2u(blurred[i + j * w]) + a2u(origImg[i + j * w]);
				a = a > 255 ? 255 : a;
				img[i + j * w] = (byte) a;
			}
		}
	}

	static void addNoise(byte[] a, double rate, double grain, int w, int h) {
			Random r = new Random();
			for (int j = 0; j < h; j ++) {
				for (int i = 0; i < w; i ++) {
					// nextInt spans negative values too, so the ratio is in [-1,1] and the
					// rejection chance is not simply rate.
					if (! (r.nextInt() / (double)Integer.MAX_VALUE > rate)) {
						double g = grain // scale grain
								* (r.nextInt() / (double) Integer.MAX_VALUE - 0.5);

						int aux = a2u(a[i + j * w])
								+ (int) (g > 0 ? g + 0.5 // round to the nearest value
										: g - 0.5);

						aux = min(255, aux);
						aux = max(0, aux);
						a[i + j * w] = (byte) aux;
					}
				}
			}

		}

	static void blurBytes(byte[] a, byte[] b, int w, int h) {
		for (int j = 0; j < h; j ++) {
			for (int i = 0; i < w; i ++) {

				// A two-pixel border is filled with white so the 5-tap diagonal kernel never reads
				// outside the array.
				if (! (i > 1 && j > 1 && i < w - 2 && j < h - 2)) {
					b[i + j * w] = (byte) 0xFF;
					continue;
				}


				// The weights 2+1+2+2+1 add up to 8, so >>3 averages along the anti-diagonal.
				int c = ((a2u(a[i + 1 + j * w - w]) * 2
						+ a2u(a[i + 2 + j * w - w * 2])
						+ a2u(a[i + j * w]) * 2
						+ a2u(a[i - 1 + j * w + w]) * 2
						+ a2u(a[i - 2 + j * w + w * 2])))
						>> 3;
				b[i + j * w] = (byte) c;
			}
		}
	}

}
