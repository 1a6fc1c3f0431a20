package Bluepin.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the viewer's shared files with AES/CBC/PKCS5Padding under the key and iv that the
 * engine gives the activity.
 */
public class AES
{
	private String key = null;
	private String iv = null;

	public void setBluepinKey(String key)
	{
		this.key = key;
	}

	public void setiv(String iv)
	{
		this.iv = iv;
	}

	private Cipher cipher(int mode) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The UTF-8 bytes of the key must number 16, 24 or 32 for AES, and those of the iv 16 (one
		// block), or init throws.
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
		return cipher;
	}

	/** Writes src, encrypted, to dstName beside it; src is deleted afterwards when deleteSrc. */
	public static boolean encryptFile(File src, String srcName, String dstName, boolean deleteSrc)
	{
		try
		{
			FileInputStream in = new FileInputStream(src);
			// The static method uses the activity's AES instance. The output is written in the
			// same folder as src.
			CipherOutputStream out = new CipherOutputStream(new FileOutputStream(new File(src.getParentFile(), dstName)),
					NDKActivity.BSC_Activity.getBluepinKey().cipher(Cipher.ENCRYPT_MODE));
			byte[] buf = new byte[4096];
			// read returns -1 at the end, which ends the loop.
			for(int n; (n = in.read(buf)) > 0;)
			{
				out.write(buf, 0, n);
			}
			in.close();
			// Closing the cipher stream writes the last padded block. src is deleted only after
			// that close succeeds; any exception keeps src and returns false.
			out.close();
			if(deleteSrc)
			{
				src.delete();
			}
			return true;
		}catch(Exception e)
		{
			FileWriteRead.Log("e", "AES", "encryptFile " + srcName + " : " + e);
			return false;
		}
	}
}
