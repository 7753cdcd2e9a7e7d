/*
 * Checks that the two status types resolve by key through fromValue and by display text through
 * fromString, and that an unknown key throws IllegalStateException. It also checks that statuses
 * held by schedule names, execution names and execution filters survive Java serialization.
 * roundTrip writes each object to memory and reads it back. The assertSame calls after it require
 * the very same constant instance, not an equal copy.
 */
package com.melreza.acs.scheduling;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.Test;

public class TaskStatusTest
{
  /**
   * Closing the output stream flushes it before its bytes are read back. If any object in the
   * graph is not serializable, writeObject throws and the test fails.
   */
  public static Object roundTrip(Object o) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(o);
    out.close();
    return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
  }

  @Test
  public void statusesByKeyAndTextSurviveSerialization() throws Exception
  {
    // fromValue matches the key "RUNNING" and fromString matches the display text "Cancelled".
    // assertSame accepts only the shared constant.
    assertSame(TaskExecutionStatus.RUNNING, TaskExecutionStatus.fromValue("RUNNING"));
    assertSame(TaskExecutionStatus.CANCELLED, TaskExecutionStatus.fromString("Cancelled"));
    // The same key and text in both classes stay apart.
    assertSame(TaskScheduleStatus.FINISHED, TaskScheduleStatus.fromValue("Finished"));
    assertSame(TaskExecutionStatus.FINISHED, TaskExecutionStatus.fromValue("FINISHED"));
    // getLocalizedValue gives the display text, not the key.
    assertEquals("Stopped", TaskScheduleStatus.STOPPED.getLocalizedValue());
    try
    {
      // A key that matches no execution status makes fromValue throw IllegalStateException;
      // reaching fail() means it was wrongly accepted.
      TaskExecutionStatus.fromValue("Started");
      fail();
    }
    catch (IllegalStateException expected)
    {
    }

    // The third count, 3, is the one read back as getExecutedTaskCount after the round trip.
    TaskScheduleName schedule = new TaskScheduleName("s1", "Nightly", null, "admin", false, new Date(), null,
                                                     new TaskScheduleOrigin(), TaskScheduleStatus.STARTED, 3, 1, 1);
    TaskExecutionName execution = new TaskExecutionName("s1", "Nightly", "e1", "admin", false, true, true,
                                                        new Date(), null, TaskExecutionStatus.ABORTED);
    TaskExecutionFilter filter = new TaskExecutionFilter();
    // The filter's DateSelector and status array must both be serializable, or roundTrip throws.
    filter.setExecutionDate(new DateSelector());
    filter.setExecutionStatuses(new TaskExecutionStatus[] {TaskExecutionStatus.RUNNING});

    TaskScheduleName schedule2 = (TaskScheduleName) roundTrip(schedule);
    assertSame(TaskScheduleStatus.STARTED, schedule2.getStatus());
    assertNotNull(schedule2.getOrigin());
    assertEquals(3, schedule2.getExecutedTaskCount());
    assertSame(TaskExecutionStatus.ABORTED, ((TaskExecutionName) roundTrip(execution)).getStatus());
    TaskExecutionFilter filter2 = (TaskExecutionFilter) roundTrip(filter);
    assertSame(TaskExecutionStatus.RUNNING, filter2.getExecutionStatuses()[0]);
    assertNotNull(filter2.getExecutionDate());
  }
}
