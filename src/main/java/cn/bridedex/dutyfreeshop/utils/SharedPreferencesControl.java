/*
 * Stores app settings in one private preferences file, encrypting every value with password-based
 * DES before writing and decrypting it on read. Keys are stored as plain text, and every typed
 * value is saved as a string, so the typed getters decrypt and then parse. The key comes from the
 * SEKRIT characters and the salt from the device's ANDROID_ID, so values will not decrypt where
 * that id differs. Callers get the object from shared() and must call init with a Context before
 * saving or removing, while the getters fall back to defaults when no context is set.
 */
package cn.bridedex.dutyfreeshop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class SharedPreferencesControl {
	/**
	 * Created by shared(); init sets its context.
	 */
	static SharedPreferencesControl		instance;
    private Context                     _context                        = null;
	/**
	 * Name of the preferences file; renaming it leaves values saved earlier behind in the old
	 * file.
	 */
	public static final String SHARED_PREFERENCES = "SSGDFS_CN_SHARED";
	
	
	/*********************************************
	 * Encryption Algorithm define
	 ********************************************* */
	protected static final String ENCODING          = "utf-8";
	/**
	 * Password characters for key derivation; changing them makes every stored value fail to
	 * decrypt.
	 */
	private static final char SEKRIT[]              = "PLACEHOLDER_SECRET".toCharArray();

	/**
	 * 암호화 처리
	 */
	protected String encrypt(String plaintext) {

		// Null plaintext is encrypted as an empty byte array, so it reads back as an empty string.
		// The cipher uses the device ANDROID_ID bytes as salt with 20 iterations, and the result
		// is Base64 without line breaks. Any failure, including a missing context, is rethrown as
		// RuntimeException.
		try {
			byte[] plainBytes = plaintext != null ? plaintext.getBytes(ENCODING) : new byte[] {};


			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey key = keyFactory.generateSecret(new PBEKeySpec(SEKRIT));
			Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");


			pbeCipher.init(
					Cipher.ENCRYPT_MODE,
					key,
					new PBEParameterSpec(

							Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(ENCODING),

							20));


			return new String(Base64.encode(pbeCipher.doFinal(plainBytes),
					Base64.NO_WRAP), ENCODING);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * 복호화 처리
	 */
	protected String decrypt(String ciphertext) {
		// Must use the same password, salt and iteration count as encrypt. Base64.DEFAULT also
		// accepts the unwrapped output of encrypt. A value that fails to decode or decrypt throws
		// RuntimeException, which the getters pass on to their callers.
		try {

			byte[] dec = ciphertext != null ? Base64.decode(ciphertext, Base64.DEFAULT) : new byte[] {};


			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey key = keyFactory.generateSecret(new PBEKeySpec(SEKRIT));
			Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
			pbeCipher.init(

					Cipher.DECRYPT_MODE,
					key,
					new PBEParameterSpec(

							Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(ENCODING),

							20));


			return new String(pbeCipher.doFinal(dec), ENCODING);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
    /**
     * SharedInstance 리턴
     */
	public static SharedPreferencesControl shared() {
		// The class lock lets only one thread create the instance on first use.
		synchronized (SharedPreferencesControl.class) {
			if (instance == null) {
				instance = new SharedPreferencesControl();
			}
		}

		return instance;
	}

    /**
     * SharedData 초기화
     */
	public SharedPreferencesControl init(Context context) {
		// Returns the static instance rather than this, so call it as shared().init(context).
		this._context = context;
		return instance;
	}

    public Context getContext(){
        return this._context;
    }
    
	/**
	 * SharedPreferences 값을 입력한다.
	 * 
	 * @param key
	 * @param value
	 */
	public void savePreferences(String key, String value) {
		// Only the value is encrypted, not the key; commit writes synchronously and blocks until
		// the file is saved.
		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsPrivateEditor = localSharedPreferences.edit();

        prefsPrivateEditor.putString(key, encrypt(value));

        prefsPrivateEditor.commit();

	}

	// savePreferences 에서 int 형을 입력받는 경우, 입력된 int 값이 자동으로 String 값으로 입력되었다.
	public void savePreferences(String key, int value) {
		// Stored as encrypted decimal text, e.g. 42 becomes "42" before encryption, which
		// getPreferencesWithInteger parses back.
		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsPrivateEditor = localSharedPreferences.edit();

		prefsPrivateEditor.putString(key, encrypt(value +""));

        prefsPrivateEditor.commit();

	}

	//savePreferences 에서 float 형을 입력받는 경우, 입력된 float 값이 자동으로 String 값으로 입력되었다.
	public void savePreferences(String key, float value) {
		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsPrivateEditor = localSharedPreferences.edit();

		// Float text such as "1.5" is read back by getPreferencesWithFloat.
		prefsPrivateEditor.putString(key, encrypt(value + ""));

        prefsPrivateEditor.commit();
	}

	// savePreferences 에서 double 형을 입력받는 경우, 입력된 double 값이 자동으로 String 값으로 입력되었다.
	public void savePreferences(String key, double value) {
		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsPrivateEditor = localSharedPreferences.edit();

		prefsPrivateEditor.putString(key, encrypt(value + ""));

        prefsPrivateEditor.commit();
	}

	/**
	 * Saved as "true" or "false" and read back through the boolean getPreferences overload.
	 */
	public void savePreferences(String key,boolean value) {
        SharedPreferences localSharedPreferences = this._context
                .getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsPrivateEditor = localSharedPreferences.edit();

        prefsPrivateEditor.putString(key,encrypt(value + ""));

        prefsPrivateEditor.commit();
	}

	/**
	 * SharedPreferences 값을 가져온다. (String)
	 * 
	 * @param key
	 */
	public String getPreferences(String key) {
        // Returns an empty string when no context is set or the key is absent; only a stored value
        // is decrypted.
        if(this._context == null){
            return "";
        }

		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String str = localSharedPreferences.getString(key, null);

        if(str != null){
            return decrypt(str);
        }else{
            return "";
        }
	}

	/**
	 * SharedPreferences 값을 가져온다. (String)
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public String getPreferences(String key, String defaultValue) {
		
		if (this._context == null) {
			return defaultValue;
		}
		
		if (this._context.getSharedPreferences(SHARED_PREFERENCES,
				Context.MODE_PRIVATE) == null) {
			return defaultValue;
		}

		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		
		String str = localSharedPreferences.getString(key, null);

		if (str != null) {
			return decrypt(str);
		} else {
			return defaultValue;
		}

	}


	public boolean getPreferences(String key, boolean defaultValue ) {
		if (this._context == null) {
			return false;
		}
		
		if (this._context.getSharedPreferences(SHARED_PREFERENCES,
				Context.MODE_PRIVATE) == null) {
			return false;
		}

		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

		String str = localSharedPreferences.getString(key, null);

		if (str != null) {
			// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
			// decrypted text reads as false.
			return Boolean.parseBoolean(decrypt(str));
		} else {
			return defaultValue;
		}

	}

	/**
	 * SharedPreferences 값을 가져온다. (int)
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public int getPreferencesWithInteger(String key, int defaultValue) {
		if (this._context == null) {
			return defaultValue;
		}

		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String str = localSharedPreferences.getString(key, null);

		if (str != null) {
			// The decrypted text must be an integer; a value saved through the float or double
			// overloads, such as "1.5", makes parseInt throw NumberFormatException.
			return Integer.parseInt(decrypt(str));
		} else {
			return defaultValue;
		}
	}

	/**
	 * SharedPreferences 값을 가져온다. (float)
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public float getPreferencesWithFloat(String key, float defaultValue) {
		if (this._context == null) {
			return defaultValue;
		}

		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String str = localSharedPreferences.getString(key, null);

		if (str != null) {
			// Integer text parses too, so a value saved as int 42 reads back as 42.0.
			return Float.parseFloat(decrypt(str));
		} else {
			return defaultValue;
		}
	}

	/**
	 * 특정 SharedPreferences 값을 삭제한다.
	 * 
	 * @param key
	 */
	public void removePreferences(String key) {
		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsPrivateEditor = localSharedPreferences.edit();

		// Keys are stored as plain text, so the caller's key removes the entry directly, with no
		// encryption step.
		prefsPrivateEditor.remove(key);

        prefsPrivateEditor.commit();

	}

	/**
	 * 모든 SharedPreferences 값을 삭제한다.
	 */
	public void removeAllPreferences() {
		SharedPreferences localSharedPreferences = this._context
				.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsPrivateEditor = localSharedPreferences.edit();

        // Clears every key in this preferences file, whichever code wrote it.
        prefsPrivateEditor.clear();

        prefsPrivateEditor.commit();

	}
}
