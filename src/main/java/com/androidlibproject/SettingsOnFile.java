package com.androidlibproject;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps a setting as the whole text of a file in the app's private storage.
 */
public class SettingsOnFile {

	public void WriteToFile(String data, String fileName, Context context) {
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "" when the file does not exist or cannot be read.
	 */
	public String ReadFromFile(Context context, String fileName) {
		try (FileInputStream in = context.openFileInput(fileName)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}
}
