/*
 * Holds fixed support addresses and shared-document links as string constants that callers read
 * statically; nothing here changes at run time.
 */
package com.fm.intent;

import org.jetbrains.annotations.NotNull;

public final class IntentUrlConstants {
    @NotNull
    public static final String contactEmail = "support@mail.example";
    /**
     * Sole instance, since the constructor is private; the class has no instance state, so it
     * serves only as a handle for code that expects an object.
     */
    public static final IntentUrlConstants instance = new IntentUrlConstants();
    @NotNull
    public static final String supportEmail = "support@mail.example";

    @NotNull
    public static final String firstDocUrl = "https://docs.example/document/d/doc-1/edit?usp=sharing";

    @NotNull
    public static final String secondDocUrl = "https://docs.example/document/d/doc-2/edit?usp=sharing";

    @NotNull
    public static final String thirdDocUrl = "https://docs.example/document/d/doc-3/edit?usp=sharing";

    @NotNull
    public static final String fourthDocUrl = "https://docs.example/document/d/doc-3/edit?usp=sharing";

    @NotNull
    public static final String fifthDocUrl = "https://docs.example/document/d/doc-4/edit?usp=sharing";

    @NotNull
    public static final String sixthDocUrl = "https://docs.example/document/d/doc-5/edit?usp=sharing";

    @NotNull
    public static final String seventhDocUrl = "https://docs.example/document/d/doc-6/edit?usp=sharing";

    @NotNull
    public static final String eighthDocUrl = "https://docs.example/document/d/doc-6/edit?usp=sharing";

    @NotNull
    public static final String ninthDocUrl = "https://docs.example/document/d/doc-7/edit?usp=sharing";

    @NotNull
    public static final String tenthDocUrl = "https://docs.example/document/d/doc-8/edit?usp=sharing";

    /**
     * Private so no other instances can be made; all values are static and need no setup.
     */
    private IntentUrlConstants() {
    }
}
