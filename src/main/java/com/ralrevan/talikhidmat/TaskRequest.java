package com.ralrevan.talikhidmat;

/**
 * The request that an AsyncTaskListener result belongs to. No caller reads anything from it.
 */
public class TaskRequest
{
}
