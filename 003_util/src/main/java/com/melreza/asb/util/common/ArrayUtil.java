package com.melreza.asb.util.common;

import com.melreza.asb.util.common.resources.Strings;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class provides static utility methods for arrays, lists and maps.
 */
public class ArrayUtil
{
	/**
	 * Separator between name and value in the name=value forms built and parsed below.
	 */
	private static final String EQUALS = "=";

	/**
	 * This method returns a string representation of the array delimited by the
	 * delimiter supplied.
	 * 
	 * @param objArray
	 *            Object[] - the array to convert to a string.
	 * @param delimiter
	 *            String - the delimiter between values.
	 * @return String - the array of objects separated by the delimeter.
	 */

	public static String toString(Object[] objArray, String delimiter)
	{
		// An empty array gives the empty string; a null array throws NullPointerException.
		StringBuffer sb = new StringBuffer();
		if (objArray.length > 0)
		{
			// Stops one short of the end so the last element is appended without a trailing
			// delimiter, e.g. {a, b, c} with ", " gives "a, b, c".
			for (int i = 0; i < objArray.length - 1; i++)
			{
				sb.append(objArray[i].toString()).append(delimiter);
			}
			sb.append(objArray[objArray.length - 1]);
		}
		return sb.toString();
	}

	/**
	 * This method returns a string representation of the array delimited by the
	 * delimiter supplied.
	 * 
	 * @param strArray
	 *            String[] - the array to convert to a string.
	 * @param delimiter
	 *            String - the delimiter between values.
	 * @return String - the array of strings separated by the delimeter.
	 */

	public static String toString(String[] strArray, String delimiter)
	{
		// Null elements are written as the text "null" by StringBuffer.append.
		StringBuffer sb = new StringBuffer();
		if (strArray.length > 0)
		{
			// The last element is appended after the loop so no trailing delimiter is written.
			for (int i = 0; i < strArray.length - 1; i++)
			{
				sb.append(strArray[i]).append(delimiter);
			}
			sb.append(strArray[strArray.length - 1]);
		}
		return sb.toString();
	}

	/**
	 * This method converts a URL object array to the string of file
	 * absolute paths represented by the URLs. Files that do not exist
	 * are left out.
	 * 
	 * @param urlArray
	 *            java.net.URL[] to convert to a string.
	 * @param delimiter
	 *            String separator between paths.
	 * @return String File absolute paths of the URLs.
	 */
	public static String toString(URL[] urlArray, String delimiter)
	{
		// Paths come from URL.getFile(), so any query part of the URL stays in the path and
		// percent escapes are not decoded.
		StringBuffer targetSB = new StringBuffer();
		StringBuffer nonExistentFiles = new StringBuffer();

		File aTargetFile = null;
		if (urlArray.length > 0)
		{
			// The last URL is handled after the loop so it gets no trailing delimiter.
			for (int i = 0; i < urlArray.length - 1; i++)
			{

				aTargetFile = new File(urlArray[i].getFile());

				// exists() checks the file system on each call, so the result depends on which
				// files are present when this runs.
				if (!aTargetFile.exists())
				{
					nonExistentFiles.append(aTargetFile.getAbsolutePath()).append(delimiter);
				}
				else
				{
					targetSB.append(aTargetFile.getAbsolutePath()).append(delimiter);
				}
			}
			aTargetFile = new File(urlArray[urlArray.length - 1].getFile());

			if (!aTargetFile.exists())
			{
				nonExistentFiles.append(aTargetFile.getAbsolutePath());
				// drop the delimiter that follows the last existing path
				if (targetSB.length() > 0) targetSB.setLength(targetSB.length() - delimiter.length());
			}
			else
			{
				targetSB.append(aTargetFile.getAbsolutePath());
			}
		}

		return targetSB.toString();
	}

	/**
	 * This method converts a File object array to the string of file
	 * absolute paths. Files that do not exist are left out.
	 * 
	 * @param fileArray
	 *            java.io.File[] to convert to a string.
	 * @param delimiter
	 *            String separator between paths.
	 * @return String File absolute paths of the files.
	 */
	public static String toString(File[] fileArray, String delimiter)
	{
		// Only files that exist when this runs reach the result.
		StringBuffer targetSB = new StringBuffer();

		StringBuffer nonExistentFiles = new StringBuffer();

		File aTargetFile = null;

		if (fileArray.length > 0)
		{
			// The last file is handled after the loop so it gets no trailing delimiter.
			for (int i = 0; i < fileArray.length - 1; i++)
			{

				aTargetFile = fileArray[i];

				if (!aTargetFile.exists())
				{
					nonExistentFiles.append(aTargetFile.getAbsolutePath()).append(delimiter);
				}
				else
				{
					targetSB.append(aTargetFile.getAbsolutePath()).append(delimiter);
				}
			}

			aTargetFile = fileArray[fileArray.length - 1];

			if (!aTargetFile.exists())
			{
				nonExistentFiles.append(aTargetFile.getAbsolutePath());
				// drop the delimiter that follows the last existing path
				if (targetSB.length() > 0) targetSB.setLength(targetSB.length() - delimiter.length());
			}
			else
			{
				targetSB.append(aTargetFile.getAbsolutePath());
			}
		}

		return targetSB.toString();
	}

	/**
	 * This method returns a String representation of a list of Objects<br>
	 * where each value is separated by the delimiter.
	 * 
	 * @param list
	 *            the List to convert to a string.
	 * @param delimiter
	 *            the string holding the characters which will separate the
	 *            values in the string.
	 * @return String - String representation of the list of objects.
	 */
	public static String toString(List list, String delimiter)
	{
		// Every element gets a trailing delimiter here, and the last one is cut off below.
		StringBuffer sb = new StringBuffer();

		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			// A null element throws NullPointerException.
			sb.append(iter.next().toString()).append(delimiter);
		}
		// The size check avoids substring on an empty buffer; for [a, b] with ";" the buffer
		// "a;b;" becomes "a;b".
		if ((list.size() > 0) && sb.substring(sb.length() - delimiter.length(), sb.length()).equals(delimiter))
		{
			return sb.substring(0, sb.length() - delimiter.length());
		}

		return sb.toString();

	}

	/**
	 * This method returns a string representation of the map.<br>
	 * Each name value pair is separated by the delimiter supplied.<br>
	 * For example, if the supplied delimiter is " ", the string returned will
	 * be : "name1=value1 name2=value2 name3=value3".
	 * 
	 * @param map
	 *            Map the user supplied map object.
	 * @param delimiter
	 *            String the set of characters which will separate the
	 *            Name=Value pairs.
	 * @return String - String representation of the map according to the
	 *         delimiter.
	 */
	public static String toString(Map map, String delimiter)
	{
		// Keys must be Strings or the cast throws ClassCastException. Pairs follow the map's key
		// order, so a HashMap gives no fixed order.
		StringBuffer sb = new StringBuffer();
		String name;

		Iterator iter = map.keySet().iterator();
		while (iter.hasNext())
		{
			name = (String)iter.next();
			sb.append(name).append(EQUALS);
			if (map.get(name) != null)
			{
				sb.append(map.get(name).toString());
			}
			else
			{
				sb.append("null");
			}
			sb.append(delimiter);

		}
		// For {a=1, b=null} with "," the result is "a=1,b=null"; null values are written as the
		// text "null".
		if ((map.size() > 0) && sb.substring(sb.length() - delimiter.length(), sb.length()).equals(delimiter))
		{
			return sb.substring(0, sb.length() - delimiter.length());
		}

		return sb.toString();

	}

	/**
	 * Convert a string delimited by the user supplied delimiter into the String
	 * array where each element in the array is a token in the string.
	 * <p>
	 * Note that every character of the delimiter is treated as a delimiter on
	 * its own; the delimiter is not matched as a whole string.
	 * </p>
	 * 
	 * @param input String the user supplied string to tokenize.
	 * @param delimiter String the user supplied delimiter.
	 * @return String[] - The array of string objects.
	 */
	public static String[] toArray(String input, String delimiter)
	{
		// countTokens sizes the array before any token is read. Empty tokens are skipped, so
		// "a,,b" with "," gives {"a", "b"}.
		StringTokenizer st = new StringTokenizer(input, delimiter);
		String[] strArray = new String[st.countTokens()];
		for (int i = 0; i < strArray.length; i++)
		{
			strArray[i] = st.nextToken();
		}
		return strArray;
	}

	/**
	 * This method returns true if the array passed in contains element x, false
	 * otherwise.
	 * 
	 * @param array
	 *            Object[] the array to search.
	 * @param x
	 *            Object the value to look for.
	 * @return boolean - True if the array contains x, false otherwise.
	 */
	public static boolean contains(Object[] array, Object x)
	{
		for (int i = 0; i < array.length; i++)
		{
			// x is the receiver of equals, so a null x throws NullPointerException, while null
			// entries in the array are simply compared.
			if (x.equals(array[i]))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Given a user supplied object[] and a bean method name that belongs to the
	 * user supplied class, this method will return an array of Strings where
	 * each element of the string is the returned value of the user supplied
	 * method. Note, that the order of the objects in the user supplied object[]
	 * is preserved. This method is reflection enabled.
	 * 
	 * @param objectArray Object[] user supplied object array.
	 * @param classObject Class user supplied class type.
	 * @param beanMethodName String the user supplied method name.
	 * @return String[] - The array of string objects.
	 * @exception IllegalAccessException - if the method is not accessible
	 * @exception NoSuchMethodException - if unable to find the methodName in
	 *                classType
	 * @exception InvocationTargetException - if the invoked method throws an
	 *                exception
	 */
	public static String[] convertIntoStringArray(Object[] objectArray, Class classObject, String beanMethodName)
		throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
	{
		// getMethod finds only public methods, inherited ones included, that take no arguments.
		Method beanMethod = classObject.getMethod(beanMethodName);
		ArrayList arrayList = new ArrayList();

		for (int i = 0; i < objectArray.length; i++)
		{
			// Each return value must be a String or null, or toArray into a String[] throws
			// ArrayStoreException.
			arrayList.add(beanMethod.invoke(objectArray[i]));
		}
		return (String[])arrayList.toArray(new String[0]);

	}

	/**
	 * This method converts a Map to a String array. Each value in the map will
	 * be converted into "name=value" and hence String[0] will
	 * will be "name1=value1".
	 * 
	 * @param map The map to convert.
	 * @return String[] the created array.
	 */
	public static String[] convertIntoStringArray(Map map)
	{
		// Keys and non-null values must be Strings or the casts throw ClassCastException. A null
		// value gives "name=" with nothing after the equals sign.
		ArrayList strList = new ArrayList(map.size());
		String key = null;
		StringBuffer sb = null;
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext())
		{
			key = (String)iter.next();
			sb = new StringBuffer(key).append(EQUALS);
			if (map.get(key) != null)
			{
				sb.append((String)map.get(key));
			}
			strList.add(sb.toString());
		}
		return (String[])strList.toArray(new String[strList.size()]);
	}

	/**
	 * This method converts a String array to a Map. Each value in the array has
	 * to be of the form name=value or just name.
	 *
	 * @param strArray The array to convert.
	 * @return Map the created map.
	 * @exception IllegalArgumentException - if the array does not contain
	 *                strings of the type mentioned above, then the method
	 *                throws an IllegalArgumentException.
	 */
	public static Map convertIntoMap(String[] strArray)
	{
		HashMap map = new HashMap();
		StringTokenizer st = null;
		for (int i = 0; i < strArray.length; i++)
		{
			// Empty tokens are dropped, so "name=" and "=name" both map name to null, "a=b=c"
			// gives three tokens and is rejected, and "" gives none and is rejected.
			st = new StringTokenizer(strArray[i], EQUALS);
			if (st.countTokens() == 2)
			{
				// The first token is the key and the second the value; a later duplicate key
				// replaces an earlier one.
				map.put(st.nextToken(), st.nextToken());
			}
			else if (st.countTokens() == 1)
			{
				map.put(st.nextToken(), null);
			}
			else
			{

				throw new IllegalArgumentException(Strings.E_CONVERT_INTO_MAP.getText(strArray[i]));
			}
		}
		return map;
	}

	/**
	 * This method converts a 2-dimensional String array into a Map. This method
	 * assumes the user contstructed in the 2-d array correctly. Rows with a
	 * null or empty string at arr[i][0] or arr[i][1] are not added to the map.
	 *
	 * @param strArray The array to convert.
	 * @return Map the created map.
	 */
	public static Map convertIntoMap(String[][] strArray)
	{
		HashMap map = new HashMap();
		for (int row = 0; row < strArray.length; row++)
		{
			// Each row needs at least two columns or ArrayIndexOutOfBoundsException is thrown;
			// further columns are ignored and a repeated key keeps the last row.
			if ((strArray[row][0] != null && strArray[row][1] != null)
				&& (!strArray[row][0].equals("") && !strArray[row][1].equals("")))
			{
				map.put(strArray[row][0], strArray[row][1]);
			}
		}
		return map;
	}

	/**
	 * Given a user supplied object[] and a bean method name that belongs to the
	 * user supplied class, this method invokes the method on each object and
	 * returns the objects whose return value equals the expectedReturn value.
	 * Note, that the order of the objects in the user supplied object[]
	 * is preserved. This method is reflection enabled.
	 * <p>
	 * This method allows a user to <b>pick </b> objects which equal the
	 * expectedReturn value. For example, if a user wants to pick all the active
	 * users from an array where users are represented by their bean class.
	 * </p>
	 * 
	 * @param objectArray Object[] user supplied object array.
	 * @param classObject Class user supplied class type.
	 * @param beanMethodName String the user supplied method name.
	 * @param expectedReturn Object the object expected to be the return value
	 *            of the beanMethod being invoked.
	 * @return List - The picked objects.
	 * @exception IllegalAccessException - if the method is not accessible
	 * @exception NoSuchMethodException - if unable to find the methodName in
	 *                classType
	 * @exception InvocationTargetException - if the invoked method throws an
	 *                exception
	 */
	public static List pickObjects(Object[] objectArray, Class classObject, String beanMethodName,
		Object expectedReturn)
		throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
	{
		ArrayList newObjectList = new ArrayList();
		Method beanMethod = classObject.getMethod(beanMethodName);
		for (int i = 0; i < objectArray.length; i++)
		{
			// returnValue is the receiver of equals, so a method returning null throws
			// NullPointerException; a null expectedReturn matches nothing.
			Object returnValue = beanMethod.invoke(objectArray[i]);
			if (returnValue.equals(expectedReturn))
			{
				newObjectList.add(objectArray[i]);
			}
		}
		return newObjectList;

	}

	/**
	 * This method returns true if the object was present in the array, false
	 * otherwise. The first instance of the object is removed from a copy of
	 * the array; the array passed in is not changed.
	 *
	 * @param objArray Object[] the array to search.
	 * @param object Object the object to be removed.
	 * @return boolean - true if the object is found.
	 */
	public static boolean removeElementsFromArray(Object[] objArray, Object object)
	{
		// Arrays.asList is fixed size, so it is copied into an ArrayList before remove is called.
		// indexOf uses equals, and a null object matches a null entry.
		ArrayList arrayList = new ArrayList(Arrays.asList(objArray));
		int index = arrayList.indexOf(object);
		if (index >= 0)
		{
			arrayList.remove(index);
			return true;
		}
		return false;

	}

	/**
	 * This method returns true if the object was present in the array, false
	 * otherwise. All instances of the object are removed from a copy of the
	 * array; the array passed in is not changed.
	 *
	 * @param objArray Object[] the array to search.
	 * @param object Object the object to be removed.
	 * @return boolean - true if the object is found (even if only once).
	 */
	public static boolean removeAllElementsFromArray(Object[] objArray, Object object)
	{
		ArrayList arrayList = new ArrayList(Arrays.asList(objArray));
		int index = 0;
		boolean foundAtLeastOne = false;
		// indexOf restarts from the front after each removal, and the loop ends once no equal
		// element remains.
		while ((index = arrayList.indexOf(object)) >= 0)
		{
			arrayList.remove(index);
			foundAtLeastOne = true;
		}
		return foundAtLeastOne;

	}

	/**
	 * This method adds the user supplied object to the specified location in the
	 * user supplied array.
	 * 
	 * @param objArray Object[] The user supplied array.
	 * @param object Object The user supplied object to be added.
	 * @param entryNumber int The position where the object is to be added.
	 * @return List The new list populated with the old values plus the new
	 *        object in the correct location.
	 */
	public static List addToArray(Object[] objArray, Object object, int entryNumber)
	{
		return addToArray(objArray, new Object[] { object }, entryNumber);
	}

	/**
	 * This method adds the user supplied object[] to the specified location in
	 * the user supplied array. If the position is out of range, the objects
	 * are appended at the end.
	 * 
	 * @param objArray Object[] The user supplied array.
	 * @param objArrayToInsert Object[] The user supplied object array to set in
	 *            the right locations in the existing array.
	 * @param entryNumber int The position where the object is to be added.
	 * @return List The new list populated with the old values plus the new
	 *        object in the correct location.
	 */
	public static List addToArray(Object[] objArray, Object[] objArrayToInsert, int entryNumber)
	{
		// An entryNumber equal to the size also appends; e.g. inserting {x} at 1 into {a, b} gives
		// {a, x, b}.
		ArrayList arrayList = new ArrayList(Arrays.asList(objArray));
		Collection objectCollection = Arrays.asList(objArrayToInsert);
		if (entryNumber < 0 || entryNumber > arrayList.size())
		{
			arrayList.addAll(objectCollection);
		}
		else
		{
			arrayList.addAll(entryNumber, objectCollection);
		}
		return arrayList;
	}

	/**
	 * A utility method to parse name-value pairs constructed by the
	 * toString(Map) method.
	 *
	 * @param input String the input name-values.
	 * @param delimiter String the delimiter.
	 * @return Map the newly constructed map.
	 * @exception SOAException the exception thrown if the input contains a
	 *                name-value pair without a = or multiple =s.
	 */
	public static Map parseNameValuePairs(String input, String delimiter) throws SOAException
	{
		// Each character of the delimiter splits on its own, so a delimiter of ", " also splits on
		// every single space, and values containing a delimiter character break apart.
		StringTokenizer st = new StringTokenizer(input, delimiter);
		HashMap nameValues = new HashMap();
		String token = null;
		StringTokenizer subTokenizer = null;
		while (st.hasMoreTokens())
		{
			token = st.nextToken();
			subTokenizer = new StringTokenizer(token, EQUALS);
			// Exactly two "="-separated tokens are needed, so "name=" is rejected and a value
			// written as "null" by toString(Map) comes back as the string "null".
			if (subTokenizer.countTokens() != 2)
			{

				throw new SOAException(Strings.E_PARSING_NAME_VALUE_PAIRS_STRING.getText(new Object[] { input }));
			}
			nameValues.put(subTokenizer.nextToken(), subTokenizer.nextToken());
		}
		return nameValues;
	}

	/**
	 * Checks if array contains null values. 
	 * @param objects - Array of objects
 	 * @return true if the array is null or contains a null element
	 */
	public static boolean containsNulls(Object[] objects)
	{
		// A null array counts as containing nulls.
		if( objects != null )
		{
			for (int i = 0; i < objects.length; i++) 
			{
				if(objects[i] == null)
					return true;
			}
		}
		else
			return true;
		
		return false;
	}

	/**
	 * Round-trips a sample map through toString(Map) and parseNameValuePairs; args[0] is the
	 * delimiter and must be given.
	 */
	public static void main(String[] args) throws Exception
	{

		Map map = new HashMap();
		map.put("SOA", "IsGreat");
		map.put("name", "Dana");
		map.put("team", "reston");

		String string = toString(map, args[0]);
		System.out.println(string);
		map = parseNameValuePairs(string, args[0]);
		System.out.println(toString(map, args[0]));
	}

}
