/*
 * Holds one tracked event as a mutable record: an event type, positional Object arguments and the
 * time the record was built. Callers fill it through setEventType and the setArgs methods, then
 * read each slot back through its getter.
 */
package com.taobao.statistic.engine;

import java.util.Date;

public final class EventRecord
{
  private EventType eventType = null;

  private Object arg1 = null;

  private Object arg2 = null;

  private Object arg3 = null;

  private Object arg4 = null;

  private Object arg5 = null;
  
  private Object arg6 = null;
  
  private Object arg7 = null;
  
  private Object arg8 = null;
  
  /**
   * Taken once when the record is constructed; no method resets it, so a reused record keeps its
   * first creation time.
   */
  private Date createTime = new Date();

  public final EventType getEventType()
  {
    return this.eventType;
  }

  public final void setEventType(EventType eventType) {
    this.eventType = eventType;
  }

  public final void setArg1(Object arg1) {
    this.arg1 = arg1;
  }

  /**
   * Each setArgs variant overwrites only the leading slots it names; for example setArgs12 after
   * setArgs123 leaves the earlier arg3 in place.
   */
  public final void setArgs12(Object arg1, Object arg2) {
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  public final void setArgs123(Object arg1, Object arg2, Object arg3)
  {
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
  }

  public final void setArgs1234(Object arg1, Object arg2, Object arg3, Object arg4)
  {
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
    this.arg4 = arg4;
  }

  public final void setArgs12345(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5)
  {
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
    this.arg4 = arg4;
    this.arg5 = arg5;
  }
  
  public final void setArgs123456(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5,Object arg6)
  {
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
    this.arg4 = arg4;
    this.arg5 = arg5;
    this.arg6 = arg6;
  }

  public final Object getArg1()
  {
    return this.arg1;
  }

  public final Object getArg2()
  {
    return this.arg2;
  }

  public final Object getArg3() {
    return this.arg3;
  }

  public final Object getArg4() {
    return this.arg4;
  }

  public final Object getArg5()
  {
    return this.arg5;
  }

  public final Object getArg6()
  {
    return this.arg6;
  }
  
  public final Object getArg7()
  {
    return this.arg7;
  }
  
  /**
   * Returns the record's own Date instance, so changing it through the result changes the stored
   * time.
   */
  public final Date getCreateTime() {
    return this.createTime;
  }
}
