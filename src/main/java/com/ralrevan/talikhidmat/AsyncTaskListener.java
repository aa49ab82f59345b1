package com.ralrevan.talikhidmat;

import java.util.HashMap;

/**
 * Results of a background request, as text or as a map of values, with the request that produced
 * them. PAGE_My_Case_Map implements it (with empty bodies).
 */
public interface AsyncTaskListener
{
    void onTextResult(String item, TaskRequest object, String output);

    void onMapResult(String item, TaskRequest object, HashMap res);
}
