package helpers

/** The Translator's animation helper; only its type is used by the kept code. */
class AnimationHelper
