/*
 * Plain holder for a tree task's status and completion date.
 */
package com.app.advansoft.isinwan.Models;

public class UpdatedTasks {
    public int TreeTaskID;
    public int TaskID;
    public int StatusID;
    public String CompletionDate;
}
