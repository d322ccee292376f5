/* Stand-in for the platform's operation result, which the list operations hand on. */
package kd.bos.entity.operate.result;

public class OperationResult {
}
