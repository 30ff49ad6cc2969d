package com.ralvovo.util;

import android.util.Log;

import com.ralvovo.client.HttpClientFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {

  public static JSONObject getJson(String url){
    //test if prefix is http
    if( !url.startsWith("http") ){
      url = "https://" + url;
    }

    HttpClient client = HttpClientFactory.createClient(null);

    JSONObject jsonObj = null;

    HttpGet get = new HttpGet(url);

    // This empty object is returned if there is no entity or the JSON doesn't parse.
    jsonObj = new JSONObject();

    try {
      HttpResponse getResponse = client.execute(get);
      final HttpEntity entity = getResponse.getEntity();

      if (entity != null) {
        InputStream inputStream = entity.getContent();

        String json = readStream(inputStream);

        // Turns objects sent as quoted strings into nested objects: {"a":"{\"b\":1}"} becomes
        // {"a":"{"b":1}"}, then {"a":{"b":1}"}, then {"a":{"b":1}}.
        json = json.replace("\\\"", "\"");
        json = json.replace("\"{", "{");
        json = json.replace("}\"", "}");

        jsonObj = new JSONObject(json);
        inputStream.close();
      }
    }catch( ClientProtocolException ex){
      // ClientProtocolException is an IOException subclass, so it has to be caught ahead of
      // IOException; here it is only logged and the empty object is returned.
      ex.printStackTrace();
    }catch( IOException ex) {
      ex.printStackTrace();
      // T is inferred as RuntimeException, so the checked IOException leaves without being
      // declared; the throw keyword only satisfies the compiler, since sneakyThrow never returns.
      throw RestClient.<RuntimeException>sneakyThrow(ex);
    }catch( JSONException ex){
      ex.printStackTrace();
    }

    return jsonObj;
  }

  public static String getText(String url){
    String result = null;

    try {

      Log.i("REST", "url=" + url);

      //test if prefix is http
      if (!url.startsWith("http")) {
        url = "https://" + url;
      }

      HttpClient client = HttpClientFactory.createClient(null);

      HttpGet get = new HttpGet(url);

      HttpResponse getResponse = client.execute(get);
      final HttpEntity entity = getResponse.getEntity();

      if (entity != null) {
        InputStream inputStream = entity.getContent();
        result = readStream(inputStream);

        Log.i("REST", result);

        inputStream.close();
      }
    }catch(Exception ex){
      ex.printStackTrace();
    }

    return result;
  }

  public static String readStream(InputStream stream){
    // Decodes with the platform default charset and adds "\n" after every line, the last one
    // included. On a read error the text read so far is returned. The stream is always closed
    // here, so a caller's later close is a second close.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    StringBuilder builder = new StringBuilder();

    String line;
    try{
      while((line = reader.readLine()) != null){
        builder.append(line + "\n");
      }
    }catch(IOException e){
      e.printStackTrace();
    }finally{
      try{
        stream.close();
      }catch(IOException e){
        e.printStackTrace();
      }
    }

    return builder.toString();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the original exception is thrown unchanged.
    throw (T) thrown;
  }

}
