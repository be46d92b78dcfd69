package com.app.advansoft.isinwan.Utilities;

/**
 * The class and method that called into DiagnosticHelper (used for log tags and prefixes).
 */
public class DiagnosticElement {
    private String className;
    private String methodName;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getFullName() {
        return className + "::" + methodName;
    }
}
