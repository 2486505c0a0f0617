// Stand-in for the B4A runtime's RuntimePermissions (created by the starter, no member called).
package anywheresoftware.b4a.objects;

/**
 * Has no members here, unlike the B4A runtime's RuntimePermissions, which checks and requests
 * permissions.
 */
public class RuntimePermissions {
}
