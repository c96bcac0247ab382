package com.talmevo.app.fragments;

/**
 * Shows the questionnaire page of the web app (IKQuestionnaireConfig), at the url that its config built on instantiate.
 */
public class IKQuestionnaireController extends IKWebAppViewController {
}
