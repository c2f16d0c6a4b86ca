package com.selsatix.task.network.sync;

import android.text.TextUtils;

import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.network.sync.model.UpdateTagBean;
import com.selsatix.task.network.sync.model.sync.SyncTaskOrderBean;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The signed-in user's calls on the server's data, made by ApiClientManager.getCommunicator().
 * So far it holds the calls of the tag editor; a request that does not answer 2xx throws
 * IOException.
 */
public final class Communicator {

  private final String baseUrl;
  private final String accessToken;

  public Communicator(String baseUrl, String accessToken) {
    this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    this.accessToken = accessToken;
  }

  /** Deletes the user's tag of this name. DELETE /api/v2/tag?name={name}. */
  public void deleteTag(String name) throws IOException {
    request("DELETE", "/api/v2/tag?name=" + URLEncoder.encode(name, "UTF-8"), null);
  }

  /** Renames a tag on the server, which renames it on the user's tasks too. PUT /api/v2/tag/rename. */
  public void updateTag(UpdateTagBean bean) throws IOException {
    request("PUT", "/api/v2/tag/rename", JsonFactory.createGson().toJson(bean));
  }

  /**
   * Sends the task orders changed or deleted here since the last sync. POST
   * /api/v2/batch/taskOrder.
   */
  public void batchUpdateTaskOrder(SyncTaskOrderBean bean) throws IOException {
    request("POST", "/api/v2/batch/taskOrder", JsonFactory.createGson().toJson(bean));
  }

  private void request(String method, String path, String jsonBody) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
    try {
      connection.setRequestMethod(method);
      if (!TextUtils.isEmpty(accessToken)) {
        connection.setRequestProperty("Authorization", "OAuth " + accessToken);
      }
      if (jsonBody != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        try {
          out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
        } finally {
          out.close();
        }
      }
      int code = connection.getResponseCode();
      if (code < 200 || code >= 300) {
        throw new IOException(method + " " + path + ": HTTP " + code);
      }
    } finally {
      connection.disconnect();
    }
  }
}
