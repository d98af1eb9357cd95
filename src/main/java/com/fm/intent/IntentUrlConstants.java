package com.fm.intent;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\f\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010", d2 = {"Lcom/fm/intent/IntentConstant;", "", "()V", "EMAIL_ADDRESS", "", "EMAIL_CLAIM", "URI_EULA", "URI_EULA_CN", "URI_EULA_EEA", "URI_EULA_OTHER", "URI_EULA_US", "URI_PRIVACY", "URI_PRIVACY_CN", "URI_PRIVACY_EEA", "URI_PRIVACY_OTHER", "URI_PRIVACY_US", "app_release"})
public final class IntentUrlConstants {
    @NotNull
    public static final String contactEmail = "support@mail.example";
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

    private IntentUrlConstants() {
    }
}
