/*
 * Cleans the memory of the first HSAppMemory handed to the background task through
 * MemoryCleanHelper and returns that same object, or null when none is given.
 */
package com.easy.cool.next.home.screen;

import com.tormerio.device.clean.memory.HSAppMemory;

public class MemoryAsyncTask extends BackgroundTask {
    public MemoryAsyncTask(BackgroundTask.TaskListener listener) {
        super(listener);
    }

    @Override
    protected Object doInBackground(Object[] paramsArray) {
        // The cast needs the runtime array to be HSAppMemory[]; a plain Object[] would throw
        // ClassCastException.
        HSAppMemory[] params = (HSAppMemory[]) paramsArray;
        return cleanMemory(params);
    }

    protected HSAppMemory cleanMemory(HSAppMemory... params) {
        if (params == null || params.length == 0) return null;
        HSAppMemory result = params[0];
        if (result == null) return null;
        MemoryCleanHelper.clean(result);
        return result;
    }

}
