/*
 * Receives ExamLoadTask results by mode; the three-argument form is used only in start mode and
 * adds the exam id.
 */
package com.lorvilix.exam.download;

import com.ixretro.util.HttpResult;

public abstract interface ExamTaskCallback
{
  public abstract void onResult(int paramInt, HttpResult paramHttpResult);
  
  public abstract void onResult(int paramInt, HttpResult paramHttpResult, String paramString);
}
