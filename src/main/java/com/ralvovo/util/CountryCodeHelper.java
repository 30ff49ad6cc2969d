/*
 * Lazily loads country names, country codes and dialing prefixes from an XML resource into three
 * parallel lists held by one shared instance. Any getter triggers a single load that fills all
 * three lists, so an index in one list refers to the same country in the others. The phone methods
 * wrap libphonenumber parsing and return null or false when parsing fails.
 */
package com.ralvovo.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 类的主要功能：管理国家代码信息，提供一系列方法来获取国家的信息：
 *
 */
public class CountryCodeHelper {
	private static CountryCodeHelper instance;

	private List countryNames;
	private List countryCodes;
	private List prefixes;

	/**
	 * 获取单例
	 * @return CountryCodeHelper 对象
	 */
	public static CountryCodeHelper getInstance() {
		if (instance == null) {
			instance = new CountryCodeHelper();
		}
		return instance;
	}

	/**
	 * 获取国家名称集合
	 * @param ctx
	 * @return 国家名称集合，如果没有获取到，则返回空list
	 */
	public List getCountryNames(Context ctx) {
		// Once a load has run, the lists are non-null even if parsing failed partway, so the load
		// is not retried.
		if (countryNames == null) {
			loadCountryCodes(ctx);
		}
		return countryNames;
	}

	/**
	 * 获取国家代码集合
	 * @param ctx
	 * @return 国家代码集合，如果没有获取到，则返回空list
	 */
	public List getCountryCodes(Context ctx) {
		if (countryCodes == null) {
			loadCountryCodes(ctx);
		}
		return countryCodes;
	}

	/**
	 * 获取国家前缀集合
	 * @param ctx
	 * @return 国家前缀代码集合，如果没有获取到，则返回空list
	 */
	public List getPrefixes(Context ctx) {
		if (prefixes == null) {
			loadCountryCodes(ctx);
		}
		return prefixes;
	}

	/**
	 * 初始化国家信息
	 * @param ctx
	 */
	private void loadCountryCodes(Context ctx) {
		try {
			// The lists are replaced before parsing starts, so after an exception they keep the
			// entries added up to that point.
			countryNames = new ArrayList();
			countryCodes = new ArrayList();
			prefixes = new ArrayList();

			XmlResourceParser xml = ctx.getResources().getXml(
					com.ralvovo.cndragon.R.xml.country_codes);

			// Starting at -1 skips tag handling on the first pass and moves straight to the first
			// parser event.
			int xmlEventType = -1;
			String countryName = null;
			String code = null;
			String prefix;
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				if (xmlEventType == XmlPullParser.START_TAG) {
					String starttag = xml.getName();
					if (starttag.equals("ISO_3166-1_Entry")) {
						// Clearing both values at each entry start keeps the previous entry's name
						// or code from carrying over.
						countryName = "";
						code = "";
					} else if (starttag.equals("ISO_3166-1_Country_name")) {
						countryName = xml.nextText();
					} else if (starttag
							.equals("ISO_3166-1_Alpha-2_Code_element")) {
						code = xml.nextText();
					} else if (starttag.equals("prefix")) {
						// An entry is recorded only when its prefix element is reached, and all
						// three lists grow together. The name gains the prefix, so name "X" with
						// prefix "44" becomes "X (+44)".
						prefix = xml.nextText();
						countryName += " (+" + prefix + ")";
						countryNames.add(countryName);
						countryCodes.add(code);
						prefixes.add(prefix);
					}
				}
				try {
					xmlEventType = xml.next();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 格式化E.164格式的手机号码
	 * @param phoneNumber
	 * @param countryCode
	 * @return 格式化后的手机号码，无法解析时返回 null
	 */
	public String formatE164(String phoneNumber, String countryCode) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		String formatedNumber = null;
		Phonenumber.PhoneNumber number;
		try {
			number = phoneUtil.parse(phoneNumber, countryCode);
			// E.164 output starts with '+'. Turning it into a space and stripping whitespace
			// leaves digits only, so "+441234567890" becomes "441234567890".
			formatedNumber = phoneUtil.format(number,
					PhoneNumberUtil.PhoneNumberFormat.E164)
					.replace('+', ' ').replaceAll("\\s", "");

		} catch (NumberParseException e) {
		}

		return formatedNumber;
	}
	
	/**
	 * 格式化手机号码
	 * @param phoneNumber
	 * @param countryCode
	 * @return 格式化后的手机号码，无法解析时返回 null
	 */
	public String formatNational(String phoneNumber, String countryCode) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		String formatedNumber = null;
		Phonenumber.PhoneNumber number;
		try {
			number = phoneUtil.parse(phoneNumber, countryCode);
			// Only whitespace is removed; other separators the national format inserts stay in the
			// result.
			formatedNumber = phoneUtil.format(number,
					PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
					.replaceAll(
							"\\s",
							"");

		} catch (NumberParseException e) {
		}

		return formatedNumber;
	}

	/**
	 * 判断手机号码的有效性
	 * @param phoneNumber
	 * @param countryCode
	 * @return boolean
	 */
	public boolean isValidNumber(String phoneNumber, String countryCode) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber number;
		boolean isValid = false;
		try {
			number = phoneUtil.parse(phoneNumber, countryCode);
			isValid = phoneUtil.isValidNumber(number);
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		return isValid;
	}

	/**
	 * 返回国家代码在国家代码集合中的下标
	 * @param ctx
	 * @param countryCode
	 * @return  index
	 */
	public int indexOfCountryName(Context ctx, String countryCode) {
		// Returns -1 when the code is absent. A non-negative index also selects the matching name
		// and prefix.
		return getCountryCodes(ctx).indexOf(countryCode);
	}
	
	public String getPhoneNumber(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Android may return null or an empty string here when the number is unknown.
		String number = tm.getLine1Number(); // 获取本机号码
		return number;
	}
}
