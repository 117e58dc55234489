/*
 * Two build kinds; AppEnv picks DEBUG when the installed app is debuggable.
 */
package appenv

enum class BuildType { DEBUG, RELEASE }
