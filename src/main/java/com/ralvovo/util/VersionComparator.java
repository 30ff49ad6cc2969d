/*
 * Orders strings of the form "identifier:version" by identifier first and then by version,
 * comparing both as plain text.
 */
package com.ralvovo.util;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class VersionComparator implements Comparator {

	@Override
	public int compare(Object a, Object b) {


		int i = -1;
		
		// A null or non-String argument ends up in the catch below and compares as equal (0).
		try {

			final String firstStr = ((String) a);
			final String secondStr = ((String) b);
			
			final String[] firstArr = firstStr.split(":");
			final String[] secondArr = secondStr.split(":");
			
			final String firstIdentitifer = firstArr[0].trim();
			// Without a colon, the version is "".
			final String firstVersion     = firstArr.length > 1 ? firstArr[1].trim() : "";
			final String secondIdentifier = secondArr[0].trim();
		    final String secondVersion    = secondArr.length > 1 ? secondArr[1].trim() : "";
			
			if (firstIdentitifer.compareTo(secondIdentifier) < 0) {
		
				i = -1;
			}
			else if (firstIdentitifer.compareTo(secondIdentifier) == 0) 
			{
				// An entry whose version text equals its identifier, such as "a:a", sorts before
				// any other "a" entry and ties with another entry of the same kind.
				if ( firstIdentitifer.compareTo( firstVersion ) == 0 ){
					
					i = secondIdentifier.compareTo( secondVersion ) == 0 ? 0 : -1;
					
				}else{
					
						if( secondIdentifier.compareTo( secondVersion )  == 0 ){
							i = 1;
						}
						else if( firstVersion.compareTo(secondVersion) < 0 ) {
							// This is a text comparison: "1.10" against "1.2" compares '1' with
							// '2' at the third character, so "1.10" sorts first.
							i = -1;
						}
						else {
						
							if( firstVersion.compareTo(secondVersion) == 0 ){
								i=0;
								
							}else{
								//current is more than
								i = 1;
							}
						} 
				}
				
			} 
			else 
			{
				i = 1;
			}
					
		}
		catch (Exception e) {
			i = 0;
		}

		return i;

	}

}
