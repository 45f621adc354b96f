package com.valmetra.SFIIMobileGame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a callback on the game thread after work on another thread calls FinishedTask. Each task
 * registers itself on creation and is dropped after its callback runs.
 */
public class UE3JavaAsyncTask 
{
	/**Are we ready for the main thread to execute our callback**/
	private AtomicInteger IsReadyForGameThread;

	/**Currently running asynchronous tasks**/
	private static List<UE3JavaAsyncTask> RunningTasks = new ArrayList<UE3JavaAsyncTask>();

	/**Called when the task finishes in the main thread**/
	CallbackInterface GameThreadCallback;

	UE3JavaAsyncTask()
	{
		// Stays zero until FinishedTask; any positive count lets the next tick run the callback.
		IsReadyForGameThread = new AtomicInteger(0);
		
		synchronized(UE3JavaAsyncTask.class)
		{
			UE3JavaAsyncTask.RunningTasks.add(this);
		}
	}

	/** 
	 * Called when an asynchronous task finishes
	 **/
	public void FinishedTask()
	{
		// Atomic so any thread can flag completion without taking the class lock.
		IsReadyForGameThread.incrementAndGet();
	}

	/**
	 * @return true if the task was completed
	 **/
	private boolean CheckForCompletion()
	{
		boolean completed = false;
		
		// if the task is ready to be executed, execute it
		if (IsReadyForGameThread.get() > 0)
		{
			// A task with no callback is still removed once it finishes.
			if (GameThreadCallback != null)
			{
				// execute the callback
				GameThreadCallback.Execute();
			}

			completed = true;
		}

		return completed;
	}

	/**
	 * Call this to tick all currently running async tasks.
	 **/
	public static void TickAsyncTasks()
	{
		// create a list of tasks to remove
		synchronized(UE3JavaAsyncTask.class)
		{
			List<UE3JavaAsyncTask> removeTasks = new ArrayList<UE3JavaAsyncTask>();
			for(UE3JavaAsyncTask Task : UE3JavaAsyncTask.RunningTasks)
			{
				if (Task.CheckForCompletion())
				{
					// mark the task for removal
					removeTasks.add(Task);
				}
			}

			// remove all completed tasks
			UE3JavaAsyncTask.RunningTasks.removeAll(removeTasks);
		}
	}

	/**
	 * Defines the interface for callback handlers.
	 * The handlers are executed in the main thread
	 **/
	public static interface CallbackInterface
	{
		public void Execute();
	}
}
