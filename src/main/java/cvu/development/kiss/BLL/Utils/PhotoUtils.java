/*
 * Bitmap helpers reached through one shared instance: sizing and cropping, JPEG and Base64
 * encoding, EXIF-based rotation, rounded-corner masking, and asynchronous download of remote
 * images into ImageViews. Each loadUrlIntoImageView variant creates an ImageDownloaderAsync,
 * records it in a static task list and executes it with two string parameters (rounding, circle
 * flag). The task reads the view size on the UI thread and fetches and downsamples in the
 * background. It then masks the result with getRoundedRectBitmap and caches it by name in the
 * application's saved-bitmap map, or shows a gender-specific placeholder when nothing was fetched.
 * clearTasks cancels listed tasks and drops them by fragment index.
 */
package cvu.development.kiss.BLL.Utils;

import android.content.CursorLoader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.squareup.picasso.RequestCreator;

import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class PhotoUtils {
	private static PhotoUtils ourInstance = new PhotoUtils();
	private final String LOG_TAG = "Sugar Daddy Dating" + PhotoUtils.class.getName();
	/**
	 * Placeholder shown when a download yields no bitmap; shared by all tasks and decoded again
	 * only when the requested gender differs from _DefaultBitmapMale.
	 */
	private Bitmap _DefaultBitmap;
	private boolean _DefaultBitmapMale;
	public static PhotoUtils getInstance() {
		return ourInstance;
	}
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";	

	private PhotoUtils() {
	}

	/**
	 * Converts density-independent pixels to pixels with the application's display metrics; the
	 * float result is truncated, so at density 1.5 a dp of 3 gives 4 (4.5 cut down).
	 */
	public int getPixelFromDP(int dp) {
		Resources r = BlowAKissApplication.getInstance().getApplicationContext().getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());

	}

	/**
	 * Scales the bitmap uniformly so both sides fit a square whose side is the view height minus
	 * 10, using the smaller of the two ratios. Example: a 400x200 bitmap in a view 110 high gives
	 * bounding 100, xScale 0.25 and yScale 0.5, so scale 0.25 and a 100x50 result. Needs a
	 * laid-out view taller than 10 pixels.
	 */
	private Bitmap scaleImage(ImageView view, Bitmap bitmap) {
		// Get the dimensions of the View
		int targetHeight = view.getHeight() - 10;

		// Get the width/height of the original bitmap.
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();

		// The bounding box side is the view height.
		int bounding = targetHeight;

		Log.i("Test", "original width = " + Integer.toString(originalWidth));
		Log.i("Test", "original height = " + Integer.toString(originalHeight));
		Log.i("Test", "bounding = " + Integer.toString(bounding));

		// Determine how much to scale: the dimension requiring less scaling is
		// closer to the its side. This way the image always stays inside your
		// bounding box AND either x/y axis touches it. 
		float xScale = ((float) bounding) / originalWidth;
		float yScale = ((float) bounding) / originalHeight;
		float scale = (xScale <= yScale) ? xScale : yScale;

		Log.i("Test", "xScale = " + Float.toString(xScale));
		Log.i("Test", "yScale = " + Float.toString(yScale));
		Log.i("Test", "scale = " + Float.toString(scale));

		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Create the scaled bitmap
		boolean filtered = true;
		//this method may cause an out of memory error
		return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, filtered);
	}

	/**
	 * createTempFile appends a random part between the IMG_<timestamp>_ prefix and .jpg, so two
	 * calls in the same second still get distinct, newly created empty files in albumF.
	 */
	public File createImageFile(File albumF) throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		return File.createTempFile(imageFileName,JPEG_FILE_SUFFIX, albumF);
	}

	/**
	 * Same as createImageFile, but any exception is printed and turned into a null return, so
	 * callers must check for null.
	 */
	public File setUpPhotoFile(File albumF) throws IOException {
		File f = null;
		try {
			f = createImageFile(albumF);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return f;
	}

	public Bitmap getPic(String _absolutePhotoPath) {
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(_absolutePhotoPath, bmOptions);

		// Decode the image file into a Bitmap at a fixed sample size
		bmOptions.inJustDecodeBounds = false;
		// Fixed sample size; BitmapFactory rounds it down to a power of two, so a 3000x2000 photo
		// decodes to about 1500x1000.
		bmOptions.inSampleSize = 3;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = null;
		// An OutOfMemoryError during decoding is swallowed, so null means the file was unreadable
		// or too large.
		try{
			bitmap = BitmapFactory.decodeFile(_absolutePhotoPath, bmOptions);
		}
		catch(OutOfMemoryError o)
		{

		}
		return bitmap;
	}

	/**
	 * Center-crops to a size timesLess times smaller on each side, e.g. 800x600 with timesLess 4
	 * yields 200x150; timesLess must be non-zero and no larger than either side.
	 */
	public Bitmap getThumbnail(Bitmap bmp, int timesLess) {
		return ThumbnailUtils.extractThumbnail(bmp, bmp.getWidth()/timesLess, bmp.getHeight()/timesLess);
	}

	/**
	 * Crops the central square whose side is the shorter dimension. Example: 800x600 starts at x =
	 * 400 - 300 = 100 and takes 600x600; a square input is cut at offset 0.
	 */
	public Bitmap getSquareBitmap(Bitmap srcBmp)
	{
		Bitmap dstBmp;
		if (srcBmp.getWidth() >= srcBmp.getHeight()){

			dstBmp = Bitmap.createBitmap(
					srcBmp,
					srcBmp.getWidth()/2 - srcBmp.getHeight()/2,
					0,
					srcBmp.getHeight(),
					srcBmp.getHeight()
					);

		}else{

			dstBmp = Bitmap.createBitmap(
					srcBmp, 
					0, 
					srcBmp.getHeight()/2 - srcBmp.getWidth()/2,
					srcBmp.getWidth(),
					srcBmp.getWidth() 
					);
		}

		return dstBmp;
	}

	/**
	 * compression is the JPEG quality, 0 to 100; the bytes are built in memory.
	 */
	public byte[] encodeBitmapToBytes(Bitmap image, int compression){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, compression, baos);
		return baos.toByteArray();
	}

	/**
	 * Full-quality JPEG bytes, Base64 encoded with the DEFAULT flag, which inserts line breaks;
	 * the whole string is also written to the error log.
	 */
	public String encodeBitmapToString(Bitmap image){
		String imageEncoded = Base64.encodeToString(encodeBitmapToBytes(image,100), Base64.DEFAULT);
		Log.e("LOOK",imageEncoded);
		return imageEncoded;
	}

	/**
	 * The _h drawable is chosen when extractDigits of pich parses to a value above 0, and female
	 * drawables only when sex is exactly "Female"; any other sex, including null, gives male ones.
	 * A result parseInt can't read throws NumberFormatException.
	 */
	public int getImageResourceByGender(String pich, String sex) {
		if (sex != null && sex.equals("Female"))
			return (pich != null && Integer.parseInt(DataUtils.getInstance().extractDigits(pich))>0) ? R.drawable.female_person_h : R.drawable.female_person;
		return (pich != null && Integer.parseInt(DataUtils.getInstance().extractDigits(pich))>0) ? R.drawable.male_person_h : R.drawable.male_person;
	}

	/**
	 * Every task started by the load methods, kept so clearTasks can cancel them per fragment
	 * index; entries are removed only there.
	 */
	private static ArrayList<ImageDownloaderAsync> asyncTaskArrayList = new ArrayList<ImageDownloaderAsync>();

	/**
	 * An empty first parameter keeps rounding 0 and circle "n", so the result gets square corners
	 * and is not cached.
	 */
	public void loadUrlIntoImageView(ImageView imageView, String urlPath, boolean isMale, int index) {
		ImageDownloaderAsync imageDownloaderAsync = new ImageDownloaderAsync(imageView, urlPath, isMale, index);
		asyncTaskArrayList.add(imageDownloaderAsync);
		imageDownloaderAsync.execute("","");
	}

	/**
	 * A hit in the application's saved map is shown at once; otherwise the task stores its masked
	 * result under imageName, so later calls skip the download.
	 */
	public void loadUrlIntoImageViewWithImageName(ImageView imageView, String imageName, String urlPath, boolean isMale, int index) {


		if(BlowAKissApplication._SavedBitmapList.containsKey(imageName))
		{
			imageView.setImageBitmap(BlowAKissApplication._SavedBitmapList.get(imageName));
		}
		else
		{
			ImageDownloaderAsync imageDownloaderAsync = new ImageDownloaderAsync(imageView, imageName, urlPath, isMale, index);
			asyncTaskArrayList.add(imageDownloaderAsync);
			imageDownloaderAsync.execute("","");
		}
	}

	/**
	 * Rounds corners by rounding pixels; circle stays "n" because the second parameter is empty.
	 */
	public void loadUrlIntoImageView(ImageView imageView, String urlPath, boolean isMale, int rounding, int index) {
		ImageDownloaderAsync imageDownloaderAsync = new ImageDownloaderAsync(imageView, urlPath, isMale, index);
		asyncTaskArrayList.add(imageDownloaderAsync);
		imageDownloaderAsync.execute(String.valueOf(rounding),"");
	}

	/**
	 * Any circle value other than "n" or empty makes the task use the longer side as corner
	 * radius, which turns a square image into a circle.
	 */
	public void loadUrlIntoImageView(ImageView imageView, String urlPath, boolean isMale, int rounding, String circle, int index) {
		ImageDownloaderAsync imageDownloaderAsync = new ImageDownloaderAsync(imageView, urlPath, isMale, index);
		asyncTaskArrayList.add(imageDownloaderAsync);
		imageDownloaderAsync.execute(String.valueOf(rounding), circle);
	}


	/**
	 * rounding and circle are set from the execute parameters at the start of doInBackground,
	 * before onPostExecute reads them on the UI thread.
	 */
	private class ImageDownloaderAsync extends AsyncTask<String, Void, Bitmap> {

		ImageView img;
		int rounding=0;
		String circle="n";
		String urlPath;
		String ImageName;
		boolean genderMale;
		int fragmentIndex = 0;
		/**
		 * Target width and height; they stay 0 when the view is not laid out yet, which turns off
		 * downsampling.
		 */
		int[] _TempSize={0,0};

		public ImageDownloaderAsync(ImageView imageView, String imageName, String url, boolean isMale, int index){
			img = imageView;
			ImageName = imageName;
			this.urlPath = url;
			this.genderMale = isMale;
			this.fragmentIndex = index;
		}
		public ImageDownloaderAsync(ImageView imageView, String url, boolean isMale, int index){
			img = imageView;
			this.urlPath = url;
			this.genderMale = isMale;
			this.fragmentIndex = index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//the view's size, read on the UI thread before the download starts
			_TempSize[0]=img.getWidth();
			_TempSize[1]=img.getHeight();
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			if(bmp!=null){
				Bitmap bit= null;
				if(!circle.equals("n")){
					// Radius equal to the longer side, for the circle mask.
					bit = getRoundedRectBitmap(bmp,(bmp.getHeight()<bmp.getWidth())?bmp.getWidth():bmp.getHeight());
				}
				else{
					bit=getRoundedRectBitmap(bmp,rounding);
				}
				// Only tasks given a non-empty name cache, and they store the masked copy rather
				// than bmp.
				if(bit != null && ImageName != null && !ImageName.equals(""))
				{
					BlowAKissApplication._SavedBitmapList.put(ImageName, bit);
				}
				img.setImageBitmap(bit);
			}
			else{
				// Null result from cancellation before the fetch, an IOException or a failed
				// decode: show the placeholder, then invalidate the view and its parent.
				if(_DefaultBitmap == null || _DefaultBitmapMale != genderMale) {
					_DefaultBitmapMale = genderMale;
					if (genderMale) {
						_DefaultBitmap = BitmapFactory.decodeResource(BlowAKissApplication.getInstance().getApplicationContext().getResources(), R.drawable.male_person);
					} else {
						_DefaultBitmap = BitmapFactory.decodeResource(BlowAKissApplication.getInstance().getApplicationContext().getResources(), R.drawable.female_person);
					}
				}
				img.setImageBitmap(_DefaultBitmap);
				img.invalidate();
				if(img.getParent() instanceof View){
					((View)img.getParent()).invalidate();
				}
			}
			super.onPostExecute(bmp);
			// bmp was already drawn into the new masked bitmap, so it is recycled; bit is what
			// stays on screen.
			if(bmp != null) {
				bmp.recycle();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {



			// Empty strings keep the defaults; a non-numeric rounding throws NumberFormatException
			// here.
			if(!"".equals(params[0])){
				rounding=Integer.parseInt(params[0]);
			}
			if(!"".equals(params[1])){
				circle=params[1];
			}

			Bitmap bmpFromURL;
			try {
				Bitmap bitmap = null;
				Picasso picasso = PicassoTools.getPicasso();
				RequestCreator requestCreator = picasso.load(urlPath);

				// Cancellation is checked only here, before the blocking fetch; a task cancelled
				// later runs to the end, and AsyncTask then calls onCancelled instead of
				// onPostExecute.
				if (isCancelled()) {
					Log.d("AsyncDownloader", "Cancelled");
					return null;
				} else {

					// Synchronous Picasso fetch; the bitmap is re-encoded as PNG (the quality
					// argument is ignored for PNG) so BitmapFactory can read its bounds and then
					// decode again with a sample size.
					bmpFromURL = requestCreator.get();

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmpFromURL.compress(Bitmap.CompressFormat.PNG, 0 , bos);
					byte[] bitmapdata = bos.toByteArray();
					ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);

					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(bs, null, options);

					// A 1200x900 image for a 300x300 view gives ratios 4 and 3, so inSampleSize 4.
					if(_TempSize[0]!=0 && _TempSize[1]!=0)
						options.inSampleSize=calculateInSampleSize(options, _TempSize[0], _TempSize[1]);
					Log.i(LOG_TAG, "Required width: " + _TempSize[0] + " height:" + _TempSize[1]);
					Log.i(LOG_TAG, "SampleSize: "+ options.inSampleSize);
					options.inJustDecodeBounds = false;
					bs.close();

					ByteArrayInputStream bsDecoded = new ByteArrayInputStream(bitmapdata);
					if(options.inSampleSize==0 && _TempSize[0]!=0 && _TempSize[1]!=0 ) {
						bitmap=BitmapFactory.decodeStream(bsDecoded, null, options);
						bitmap=Bitmap.createScaledBitmap(bitmap, _TempSize[0], _TempSize[1], false);
					}
					else {
						bitmap=BitmapFactory.decodeStream(bsDecoded, null, options);
					}

					return bitmap;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Returns the larger of the two ceiling ratios between image and requested size, or 1 when the
	 * image already fits. Example: 1000x500 for 300x300 gives ceil(3.33) = 4 and ceil(1.67) = 2,
	 * so 4. Callers pass non-zero sizes.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = (int) Math.ceil(
					((float) height / (float) reqHeight));
			final int widthRatio = (int) Math.ceil(
					((float) width / (float) reqWidth));

			inSampleSize = widthRatio <= heightRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one; the removal is posted there, and the iterator's remove keeps the walk valid while
	 * matching tasks are cancelled with interruption.
	 */
	public void clearTasks(final int id){
		Handler handler = new Handler(); 
		handler.post(new Runnable() { 
			public void run() {
				for(Iterator<ImageDownloaderAsync> it = asyncTaskArrayList.iterator(); it.hasNext(); ){
					ImageDownloaderAsync task = it.next();
					if(task.fragmentIndex == id){
						task.cancel(true);
						it.remove();
					}
				}
			}
		});
	}

	/**
	 * Resolves a content URI through MediaStore's DATA column, loading the cursor synchronously on
	 * the calling thread. With no cursor, the URI's own path is used; a missing column or empty
	 * cursor gives null, as does a null uri.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(BlowAKissApplication.getInstance().getApplicationContext(), uri, projection, null, null, null);
			Cursor cursor =  loader.loadInBackground();
			if (cursor != null) {

				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);

				if(column_index >= 0 && cursor.moveToFirst())
					path = cursor.getString(column_index);
				cursor.close();
			}
			else {
				path = uri.getPath();
			}
		}
		return path;
	}   

	/**
	 * Fills a rounded rectangle of radius pixels on a transparent ARGB_8888 canvas as a mask, then
	 * draws bitmap with SRC_IN so only pixels under the mask remain and the corners turn
	 * transparent. A radius of 0 keeps the full rectangle; null input or lack of memory returns
	 * null.
	 */
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			int color = 0xff424242;
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			float roundPx = pixels;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (NullPointerException e) {
			e.printStackTrace();
			result = null;
		} catch (OutOfMemoryError o)
		{
			o.printStackTrace();
			result = null;
		}
		return result;

	}

	/**
	 * Returns the EXIF orientation, 1 when the tag is absent; -1 means src was null or the file
	 * couldn't be read.
	 */
	public int getExifOrientation(String src){
		if(src!=null){
			ExifInterface exif;
			try {
				exif = new ExifInterface(src);
				return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Undoes the EXIF orientation: values 2 to 8 map to a mirror and/or rotation, e.g. 6 rotates
	 * by 90 degrees. 1, -1 and unknown values return the input, and so does running out of memory
	 * while building the transformed copy.
	 */
	public Bitmap rotateBitmap(String src, Bitmap bitmap){
		int orientation = getExifOrientation(src);
		if(orientation==1){
			return bitmap;
		}
		else{
			Matrix matrix = new Matrix();          
			switch(orientation){
				case 2:
					matrix.setScale(-1, 1);
					break;
				case 3:
					matrix.setRotate(180);
					break;
				case 4:  
					matrix.setRotate(180);
					matrix.postScale(-1, 1);
					break;  
				case 5:  
					matrix.setRotate(90);
					matrix.postScale(-1, 1);
					break;  
				case 6:
					matrix.setRotate(90);
					break;
				case 7:
					matrix.setRotate(-90);
					matrix.postScale(-1, 1);
					break;                   
				case 8:
					matrix.setRotate(-90);
					break;
				default:
					return bitmap;
			}
			try {
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}
		return bitmap;
	}

	/**
	 * Label from the numbers parsed from Pic and Pich: private photos only when pich > 0 and pic
	 * is 0, else the public count. Example: pic 0 and pich 2 give "2 " plus private_photos_small;
	 * pic 1 uses the singular string; pic 0 and pich 0 give "0 " plus photos.
	 */
	public String getDisplayedNrOfPhotos(String Pic, String Pich){
		int pic = Integer.parseInt(DataUtils.getInstance().extractDigits(Pic));
		int pich = Integer.parseInt(DataUtils.getInstance().extractDigits(Pich));
		String displayed = "";

		displayed = pic + " " + BlowAKissApplication.getInstance().getMainActivity().getString(R.string.photos);
		if( pich > 0 && pic == 0 )
		{
			if(pich == 1) {
				displayed = pich + " "
						+ BlowAKissApplication.getInstance().getMainActivity().getString(R.string.private_photo_small);
			}
			else {
				displayed = pich + " "
						+ BlowAKissApplication.getInstance().getMainActivity().getString(R.string.private_photos_small);
			}
		}
		else if(pic == 1){
			displayed = pic + " " + BlowAKissApplication.getInstance().getMainActivity().getString(R.string.photo);
		}

		return displayed;
	}

}
