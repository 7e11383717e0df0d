/*
 * Public class that declares no fields, constructors or methods.
 */
package com.sellalin.exam.android;

public class DataBindingTriggerClass {

}
