// Stand-in for Minecraft's ActionResult (stubs/): success, fail or pass.
package net.minecraft;

public interface class_1269 {
    /** SUCCESS */
    Success field_5812 = new Success();
    /** FAIL */
    Fail field_5814 = new Fail();
    /** PASS */
    class_9859 field_5811 = new class_9859();

    /** isAccepted: true only for success. */
    default boolean method_23665() {
        return this instanceof Success;
    }

    final class Success implements class_1269 {
        @Override
        public String toString() {
            return "SUCCESS";
        }
    }

    final class Fail implements class_1269 {
        @Override
        public String toString() {
            return "FAIL";
        }
    }

    /** Pass */
    final class class_9859 implements class_1269 {
        @Override
        public String toString() {
            return "PASS";
        }
    }
}
