package models

/** One item of the popup over the keyboard panel: the text it commits. */
class Candidate(val text: String)
