/*
 * Runs one of four exam requests in the background and handles the reply on the UI thread; the
 * mode passed to the constructor picks the request. onPreExecute builds a loading dialog, and
 * doInBackground posts to the exam endpoint through fetchData. In detail mode fetchData may swap
 * in a time-service reply, and in submit mode it downloads a paper file. onPostExecute handles
 * list and detail replies itself, using error dialogs, ExamDatabase and, for detail,
 * ExamPaperActivity; submit and start replies go straight to the ExamTaskCallback. disableProgress
 * must be called before execute, and setCallback before the task completes.
 */
package com.lorvilix.exam.download;

import com.lorvilix.exam.R;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.lorvilix.exam.ExamPaperActivity;
import com.lorvilix.exam.db.ExamDatabase;
import com.lorvilix.exam.entity.Exam;
import com.lorvilix.exam.util.ExamConfig;
import com.lorvilix.exam.util.ExamUtils;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.util.TimeFormatter;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpResult;
import com.ixretro.util.HttpUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExamLoadTask
  extends AsyncTask<String, Void, HttpResult>
{
  /**
   * Also sent to the server as the parameter field, so MODE_DETAIL goes out as "1".
   */
  public static int MODE_LIST = 0;
  public static int MODE_DETAIL = 1;
  public static int MODE_SUBMIT = 2;
  public static int MODE_START = 3;
  /**
   * Set from the arguments in detail and start mode; it is used for the database fallback and the
   * start callback.
   */
  String examId;
  LoadingDialog progressDialog;
  ExamTaskCallback callback;
  boolean showProgress = true;
  final String dataKey = "data";
  Context context;
  int mode;
  ExamDatabase examDao;
  /**
   * The stored username, sent as the user id; while it is null or empty, no request is made.
   */
  String token;
  
  public ExamLoadTask(Context paramContext, int paramInt)
  {
    this.context = paramContext;
    this.mode = paramInt;
    this.examDao = new ExamDatabase(paramContext);
    this.token = UserPrefs.getUsername(paramContext);
  }
  
  /**
   * The arguments depend on the mode: none for list, the exam id for detail and submit, and a
   * result string followed by the exam id for start.
   */
  private HttpResult fetchData(String... paramVarArgs)
  {
    HttpResult localHttpResult;
    // Without a username an empty HttpResult is returned, which onPostExecute reports as a failed
    // request.
    if ((this.token != null) && (!this.token.isEmpty()))
    {
      HashMap<String, String> localHashMap = new HashMap<String, String>();
      localHashMap.put(ExamConfig.userIdKey, this.token);
      if (this.mode == MODE_DETAIL)
      {
        this.examId = paramVarArgs[0];
        localHashMap.put(ExamConfig.examIdKey, this.examId);
      }
      if (this.mode == MODE_SUBMIT)
      {
        String str = paramVarArgs[0];
        localHashMap.put(ExamConfig.examIdKey, str);
        // The local paper file is deleted before the request, so a failed download leaves no old
        // copy behind.
        ExamUtils.examPaperFile(this.token, str).delete();
      }
      if (this.mode == MODE_START)
      {
        String str = paramVarArgs[0];
        this.examId = paramVarArgs[1];
        localHashMap.put(ExamConfig.examResultKey, str);
      }
      localHashMap.put(ExamConfig.parameterKey, String.valueOf(this.mode));
      localHttpResult = HttpUtil.postForResult(ExamConfig.examPaperUrl, localHashMap);
      if (this.mode == MODE_DETAIL)
      {
        JSONObject localJSONObject;
        try
        {
          localJSONObject = new JSONObject(localHttpResult.getResult());
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
          localJSONObject = null;
        }
        // Without a server time in the response, take it from the time service instead
        if ((localHttpResult.getResult() == null) || (localHttpResult.getResult().isEmpty()) || (localJSONObject == null)
            || (localJSONObject.optString("serviceTime").isEmpty()))
        {
          // This replaces the exam reply, so its data field is lost; onPostExecute then falls back
          // to the exam stored in the database.
          localHttpResult = HttpUtil.postForResult(ExamConfig.baiduTimeUrl, null);
          String str1 = localHttpResult.getResult();
          if ((str1 != null) && (!str1.isEmpty()))
          {
            // The time is the text between the configured prefix and the next ");". If either
            // marker is missing, the raw time-service reply is returned unchanged.
            int i = str1.indexOf(ExamConfig.baiduTimePrefix);
            if (i != -1)
            {
              String str2 = str1.substring(i + ExamConfig.baiduTimePrefix.length());
              int j = str2.indexOf(");");
              if (j != -1)
              {
                String str3 = str2.substring(0, j);
                try
                {
                  JSONObject localTimeObject = new JSONObject();
                  localTimeObject.put("success", true);
                  // The number is read as epoch milliseconds and formatted in the pattern the exam
                  // times use.
                  localTimeObject.put("serviceTime", TimeFormatter.formatTime(Long.valueOf(str3).longValue(), "yyyy-MM-dd HH:mm:ss"));
                  localTimeObject.put("data", "");
                  // A synthetic reply with success set to true and empty data, so that
                  // onPostExecute takes its success path.
                  localHttpResult.setResult(localTimeObject.toString());
                }
                catch (JSONException localJSONException)
                {
                  localJSONException.printStackTrace();
                }
              }
            }
          }
        }
      }
      if ((this.mode == MODE_SUBMIT) && (localHttpResult.getResult() != null) && (!localHttpResult.getResult().isEmpty())) {
        try
        {
          JSONObject localJSONObject = new JSONObject(localHttpResult.getResult());
          boolean bool = localJSONObject.getBoolean("success");
          String str = localJSONObject.getString("message");
          // In a successful submit reply, the message is taken as the name of the paper file to
          // fetch.
          if ((bool) && (str != null) && (!str.isEmpty()))
          {
            localHashMap.clear();
            localHashMap.put(ExamConfig.fileNameKey, str);
            HttpResult localFileResult = HttpUtil.postForResult(ExamConfig.fileDownUrl, localHashMap);
            if ((localFileResult.getResult() != null) && (!localFileResult.getResult().isEmpty()))
            {
              // The downloaded text is written to the same per-user file deleted above.
              File localFile = ExamUtils.examPaperFile(this.token, paramVarArgs[0]);
              if (!localFile.exists()) {
                localFile.createNewFile();
              }
              FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
              try
              {
                localFileOutputStream.write(localFileResult.getResult().getBytes());
              }
              finally
              {
                localFileOutputStream.close();
              }
            }
          }
        }
        catch (JSONException localJSONException)
        {
          // Parse and IO failures are only logged; the submit reply is still returned for the
          // callback.
          localJSONException.printStackTrace();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
    else
    {
      localHttpResult = new HttpResult();
    }
    return localHttpResult;
  }
  
  public final void disableProgress()
  {
    // Read only in onPreExecute, so it has an effect only before execute.
    this.showProgress = false;
  }
  
  public final void setCallback(ExamTaskCallback paramExamTaskCallback)
  {
    this.callback = paramExamTaskCallback;
  }
  
  @Override
  protected final HttpResult doInBackground(String... paramVarArgs)
  {
    return fetchData(paramVarArgs);
  }
  
  @Override
  protected final void onPostExecute(HttpResult paramHttpResult)
  {
    Exam localExam = null;
    super.onPostExecute(paramHttpResult);
    // The dialog exists even when it was never shown, because onPreExecute always creates it.
    this.progressDialog.dismiss();
    if (this.mode == MODE_LIST)
    {
      if ((paramHttpResult.getResult() != null) && (!paramHttpResult.getResult().isEmpty()))
      {
        try
        {
          JSONObject localJSONObject = new JSONObject(paramHttpResult.getResult());
          if (localJSONObject.optBoolean("success"))
          {
            String str = localJSONObject.getString("data");
            // The TypeToken subclass supplies the generic list type that Gson needs.
            List<Exam> localList = new Gson().fromJson(str, new ExamListTypeToken(this).getType());
            // Whatever exams saveExams returns are handed to ExamDownloadTask; an empty list
            // starts no download.
            ArrayList<Exam> localArrayList = this.examDao.saveExams(localList, this.token);
            if (localArrayList.size() > 0) {
              new ExamDownloadTask(this.context, localArrayList).execute();
            }
            if (this.callback != null) {
              // The callback runs after success and after a parse error, but not when the server
              // reports failure.
              this.callback.onResult(this.mode, paramHttpResult);
            }
          }
          else
          {
            String str = localJSONObject.getString("message");
            String localMessage = (str == null) || (str.isEmpty()) ? this.context.getString(R.string.exam_list_fail) : str;
            ExamUtils.buildDialog(this.context, localMessage).show();
          }
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
          StringBuffer localStringBuffer = new StringBuffer();
          localStringBuffer.append("(").append(localJSONException.getMessage()).append(")");
          // The prefix depends on the cache: if any exams are stored for this user, the
          // refresh-fail text is used, otherwise the list-fail text.
          if (this.examDao.listExams(this.token).size() > 0) {
            localStringBuffer.insert(0, this.context.getString(R.string.exam_list_refresh_fail));
          } else {
            localStringBuffer.insert(0, this.context.getString(R.string.exam_list_fail));
          }
          ExamUtils.buildDialog(this.context, localStringBuffer.toString()).show();
          if (this.callback != null) {
            this.callback.onResult(this.mode, paramHttpResult);
          }
        }
      }
      else
      {
        StringBuffer localStringBuffer = new StringBuffer();
        // An HTTP code of 0 is shown as 000, so code 404 with message M gives "(#404:M)", and no
        // code gives "(#000:M)".
        if (paramHttpResult.getHttpCode() != 0) {
          localStringBuffer.append("(#").append(paramHttpResult.getHttpCode());
        } else {
          localStringBuffer.append("(#000");
        }
        localStringBuffer.append(":").append(paramHttpResult.getMessage()).append(")");
        if (this.examDao.listExams(this.token).size() > 0)
        {
          localStringBuffer.insert(0, this.context.getString(R.string.exam_list_refresh_fail));
          ExamUtils.buildDialog(this.context, localStringBuffer.toString()).show();
        }
        else
        {
          // Nothing cached yet: offer a retry
          localStringBuffer.insert(0, this.context.getString(R.string.exam_list_fail));
          // Retry goes through ExamTaskRetryListener, which builds a new list task because a
          // finished AsyncTask cannot be executed again.
          ExamUtils.buildDialog(this.context, localStringBuffer.toString()).setSecondButton(R.string.title_sure, null).setFirstButton(R.string.title_retry, new ExamTaskRetryListener(this)).show();
        }
        if (this.callback != null) {
          this.callback.onResult(this.mode, paramHttpResult);
        }
      }
      // Marks the task cancelled after handling, without interrupting it.
      cancel(false);
    }
    else if (this.mode == MODE_DETAIL)
    {
      if ((paramHttpResult != null) && (paramHttpResult.getResult() != null) && (!paramHttpResult.getResult().isEmpty()))
      {
        try
        {
          JSONObject localJSONObject = new JSONObject(paramHttpResult.getResult());
          if (localJSONObject.optBoolean("success"))
          {
            String str = localJSONObject.getString("data");
            if ((str != null) && (!str.isEmpty()))
            {
              localExam = (Exam)new Gson().fromJson(str, new ExamTypeToken(this).getType());
              if (localExam != null) {
                this.examDao.updateExam(localExam, this.token);
              }
            }
            if (localExam == null) {
              // When data is empty, as after the time-service fallback, the exam stored under
              // examId is used.
              localExam = this.examDao.findExam(this.examId, this.token);
            }
            // getString throws when serviceTime is missing, which ends in the detail-fail dialog
            // below.
            String localServiceTime = localJSONObject.getString("serviceTime");
            if ((localServiceTime != null) && (!localServiceTime.isEmpty()))
            {
              String localBeginTime = localExam.getFBeginTime();
              String localEndTime = localExam.getFEndtime();
              // Uses the same string ordering as the list rows, but here a server time equal to
              // the end time still opens the paper, while the list shows ended at that moment.
              if (localServiceTime.compareTo(localBeginTime) < 0) {
                ExamUtils.buildDialog(this.context, this.context.getString(R.string.exam_msg_before_start) + "服务器时间【" + localServiceTime + "】").show();
              }
              if ((localServiceTime.compareTo(localBeginTime) >= 0) && (localServiceTime.compareTo(localEndTime) <= 0))
              {
                Intent localIntent = new Intent(this.context, ExamPaperActivity.class);
                // Passes the exam id and the server time to the paper screen.
                localIntent.putExtra(ExamConfig.examIdKey, localExam.getFCONTESTIDS());
                localIntent.putExtra("serviceTime", localServiceTime);
                this.context.startActivity(localIntent);
              }
              if (localServiceTime.compareTo(localEndTime) > 0) {
                ExamUtils.buildDialogFromResId(this.context, R.string.exam_msg_ended).show();
              }
            }
          }
          else
          {
            String str = localJSONObject.getString("message");
            String localMessage = (str == null) || (str.isEmpty()) ? this.context.getString(R.string.exam_detail_fail) : str;
            ExamUtils.buildDialog(this.context, localMessage).show();
          }
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
          String str = this.context.getString(R.string.exam_detail_fail);
          ExamUtils.buildDialog(this.context, str + "(" + localJSONException.getMessage() + ")").show();
        }
      }
      else
      {
        StringBuffer localStringBuffer = new StringBuffer();
        if (paramHttpResult.getHttpCode() != 0) {
          localStringBuffer.append("(#").append(paramHttpResult.getHttpCode());
        } else {
          localStringBuffer.append("(#000");
        }
        localStringBuffer.append(":").append(paramHttpResult.getMessage()).append(")");
        localStringBuffer.insert(0, this.context.getString(R.string.exam_detail_fail));
        ExamUtils.buildDialog(this.context, localStringBuffer.toString()).show();
      }
      cancel(false);
    }
    else if (this.mode == MODE_SUBMIT)
    {
      if (this.callback != null) {
        // Submit results are passed on unparsed, and the callback decides what to do with them.
        this.callback.onResult(this.mode, paramHttpResult);
      }
      cancel(false);
    }
    else if (this.mode == MODE_START)
    {
      if (this.callback != null) {
        // Start uses the three-argument overload, so the callback also gets the exam id taken from
        // the second argument.
        this.callback.onResult(this.mode, paramHttpResult, this.examId);
      }
      cancel(false);
    }
    else
    {
      // An unknown mode only cancels the task.
      cancel(true);
    }
  }
  
  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    Context localContext = this.context;
    int i = this.mode;
    Resources localResources = this.context.getResources();
    String str;
    // Each mode picks its own loading text; start mode uses the submit text.
    if (i == MODE_LIST) {
      str = localResources.getString(R.string.exam_loading_list);
    } else if (i == MODE_DETAIL) {
      str = localResources.getString(R.string.exam_loading_detail);
    } else if (i == MODE_SUBMIT) {
      str = localResources.getString(R.string.exam_loading_paper);
    } else if (i == MODE_START) {
      str = localResources.getString(R.string.exam_loading_submit);
    } else {
      str = localResources.getString(R.string.loading_data);
    }
    // Created whatever showProgress says, because onPostExecute dismisses it unconditionally.
    this.progressDialog = new LoadingDialog(localContext, str);
    if (this.showProgress) {
      this.progressDialog.show();
    }
  }
}
