package cvu.development.kiss.BLL.Utils;

import android.app.Activity;
import android.util.Log;

import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.RequestsModel;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ModelUtils
{
	private static ModelUtils _Instance;
	private BlowAKissApplication _BlowAKissApp;
	private DataUtils _DataUtils;
	private static ArrayList<String> approvedUsersArray;
	
	public ModelUtils()
	{
		 _BlowAKissApp = BlowAKissApplication.getInstance();
	}
	/**
	 * Singleton get instance function.
	 * Create instance, if the instance is null.
	 * @return
	 * 			Instance of ModeUtils.
	 */
	public static ModelUtils getInstance()
	{
		if (_Instance == null)
		{
			_Instance = new ModelUtils();
			// DataUtils is fetched once, when the single instance is created.
			_Instance._DataUtils = DataUtils.getInstance();
		}
		return _Instance;
	}
	
	/**
	 * Check if the current logged account is a premium one
	 * @param mActivity 
	 * 			Current activity.
	 */
	public boolean hasPremiumAccount(Activity mActivity)
	{
		boolean isMarketPurchased = false;
		if (((ActivityMain)mActivity).getBillingType().equals("com.orb.sgdd1") || ((ActivityMain)mActivity).getBillingType().equals("com.orb.sgdd12"))
			isMarketPurchased = true;
		
		boolean isCountdownPurchased = false;
		// With no paid date the result is false, whatever the billing type is.
		String paidDate = BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getPaid();
		if(paidDate != null)
		{
			// The stored date is converted to dd/MM/yyyy before the day count is taken.
			String convertedPaidDate = DataUtils.changeDateFormat(paidDate, "yyyy-MM-dd", "dd/MM/yyyy");
			int nrDays = DataUtils.getNumberOfDaysSinceDate(convertedPaidDate);
			Log.i("BlowAKiss", "Has premium account: "+ (isMarketPurchased || nrDays >0));
			if(isMarketPurchased ||  nrDays > 0 )
				isCountdownPurchased = true;
		}

		// True only when a paid date exists and either the billing type matched or the day count
		// is positive.
		return (isCountdownPurchased);
	}
	
	/** The method extract form appropriate dictionary the correspond value for
	 * 	the key given.
	 * @param mActivity
	 * 				Current activity.
	 * @param idDic
	 * 				Resource XML dictionary file
	 * @param key
	 * 				The value of the key item
	 * @return
	 * 				The value of the key item
	 */
	public String dictionaryValue(Activity mActivity, int idDic, String key)
	{
		// The result stays "" when the key is missing, its value is null or parsing fails, so
		// callers never get null.
		String parsedValue = "";
		InputStream in_s = null;
		try 
		{
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
		    XmlPullParser xpp = factory.newPullParser();
		    in_s = mActivity.getResources().openRawResource(idDic);
		    xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		    xpp.setInput(in_s, null);             

			// The whole resource is parsed into a map on every call, and only one key is read from
			// it.
			parsedValue = parseXML(xpp).get(key);
	     
		} 
		catch (XmlPullParserException e) 
		{
		    e.printStackTrace();                
		    
		} catch (IOException e) 
		{
			Log.e("MAU", "eroare dictionaryValue");
		    
		    e.printStackTrace();
		}
		finally
		{
			// The stream is closed here on both success and failure, since it is opened inside the
			// try.
			try { if (in_s != null) in_s.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		if(parsedValue == null)
			parsedValue = "";
		
		return parsedValue;
	}
	
	
	/**
	 * Parse the XML resource dictionary.<br>
	 * @param parser
	 * 				XML parser.
	 * @return
	 * 				Hash Map with key-value.
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private HashMap<String, String> parseXML(XmlPullParser parser) throws XmlPullParserException,IOException
	{
		HashMap<String, String> hashMap = new HashMap<String, String>();		
		
		int eventType = parser.getEventType();
		String key = null;
		String value = null;

		while ( eventType != XmlPullParser.END_DOCUMENT){
			String name = null;
			switch (eventType)
			{
				case XmlPullParser.START_DOCUMENT:
				        break;
				case XmlPullParser.START_TAG:
						name = parser.getName();
						if (name.equals("element"))
						{
							// Reset at each element so values from the previous entry do not leak
							// into this one.
							key = "";
							value = "";
						}
						else if(name.equalsIgnoreCase("key"))
							 key = parser.nextText();
						else if(name.equalsIgnoreCase("string"))
							value = parser.nextText();
						break;
				case XmlPullParser.END_TAG:
						name = parser.getName();
						// nextText() already moves past the key and string end tags, so only the
						// element end tag is seen here.
						if(name.equalsIgnoreCase("element"))
							hashMap.put(key, value);
						break;
			}
			eventType = parser.next();
		}

		return hashMap;

	}
	/**
	 * Return the gender oh the logged user
	 * @return
	 * 			The gender of the logged user.
	 */
	public boolean getMyGender()
	{
		String gender = _BlowAKissApp.getCurrentUserModel().getProfile().getSex();
		return "male".equalsIgnoreCase(gender);
	}
	
	/**
	 * Check if the given gender is male
	 * @return
	 * 			True if the given gender is male.
	 */
	public boolean getGender(String sex)
	{
		return "male".equalsIgnoreCase(sex);
	}
	
	/**
	 * Makes an array of approved hidden pictures users from requests 
	 */
	public void getHiddenPicApprovedUsers()
	{
		//built anew each time: the requests change and another member may log in
		approvedUsersArray = new ArrayList<String>();
		if(_BlowAKissApp.getCurrentUserModel()!=null && _BlowAKissApp.getCurrentUserModel().getRequests()!=null)
		{
			for(RequestsModel req : _BlowAKissApp.getCurrentUserModel().getRequests())
			{
				if(req.getType().equals("photo") && req.getStatus().equals("y") && req.getSent().equals("y"))
						approvedUsersArray.add(req.getId());
			}
		}

	}
	
	/**
	 * Check if the private photos request of the given user is approved
	 * @param id 
	 * 			Id of the other user.
	 */
	public boolean isPrivatePhotosRequestApproved(String id)
	{
		// The list is rebuilt from the current requests on every call.
		getHiddenPicApprovedUsers();
		return approvedUsersArray.contains(id);
	}
	
	/**
	 * Return the public photo count from the user profile
	 * @return
	 * 			The public photo count
	 */
	public int getPhotoCount()
	{
		// Throws NumberFormatException when the stored value is null or not a whole number.
		int count = Integer.parseInt(_BlowAKissApp.getCurrentUserModel().getProfile().getPic());
		Log.d("ModelUtils photo", ""+count);
		return count;
	}
	
	/**
	 * Return the absolute public photo count
	 * @return
	 * 			The absolute public photo count
	 */
	public int getAbsPhotoCount()
	{
		Log.d("ModelUtils abs photo", ""+Math.abs(getPhotoCount()));
		return Math.abs(getPhotoCount());
	}
	
	/**
	 * The sign of the stored count is kept, and a step moves it away from zero: 3 becomes 4, -2
	 * becomes -3, and 0 becomes -1.
	 */
	public void incrementPhotoCount()
	{
		int photoCount = getPhotoCount();
		if(photoCount<=0)
			photoCount--;
		else
			photoCount++;

		_BlowAKissApp.getCurrentUserModel().getProfile().setPic(String.valueOf(photoCount));
	}

	/**
	 * A negative count steps toward zero and any other count drops by one: -2 becomes -1, 3
	 * becomes 2, and 0 becomes -1.
	 */
	public void decrementPhotoCount()
	{  
		int photoCount = getPhotoCount();
		if(photoCount<0)
			photoCount++;
		else
			photoCount--;

		_BlowAKissApp.getCurrentUserModel().getProfile().setPic(String.valueOf(photoCount));
	}
	
	/**
	 * Returns next public photo position
	 * @return
	 * 			String value
	 */
	public String getNextPhotoPosition()
	{
		// The position ignores the sign, so a count of -2 gives "3".
		return String.valueOf(getAbsPhotoCount()+1);
	}
	
	/**
	 * Return the hidden photo count from the user profile
	 * @return
	 * 			The hidden photo count
	 */
	public int getHiddenPhotoCount()
	{
		int count = Integer.parseInt(_BlowAKissApp.getCurrentUserModel().getProfile().getPich());
		Log.d("ModelUtils hidden photo", ""+count);
		return count;
	}
	
	/**
	 * Return the absolute hidden photo count
	 * @return
	 * 			The absolute hidden photo count
	 */
	public int getHiddenAbsPhotoCount()
	{
		Log.d("ModelUtils hidden abs photo", ""+Math.abs(getHiddenPhotoCount()));
		return Math.abs(getHiddenPhotoCount());
	}
	
	/**
	 * Returns next hidden photo position
	 * @return
	 * 			String value
	 */
	public String getNextHiddenPhotoPosition()
	{
		return String.valueOf(getHiddenAbsPhotoCount()+1);
	}
	
	public void incrementHiddenPhotoCount()
	{
		int photoCount = getHiddenPhotoCount();
		if(photoCount<=0)
			photoCount--;
		else
			photoCount++;

		_BlowAKissApp.getCurrentUserModel().getProfile().setPich(String.valueOf(photoCount));
	}

	/**
	 * Here zero counts with the negatives: 0 becomes 1, -2 becomes -1, and 3 becomes 2.
	 */
	public void decrementHiddenPhotoCount()
	{  
		int photoCount = getHiddenPhotoCount();
		if(photoCount<=0)
			photoCount++;
		else
			photoCount--;

		_BlowAKissApp.getCurrentUserModel().getProfile().setPich(String.valueOf(photoCount));
	}

}
