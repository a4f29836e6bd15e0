package physics.world;

import common.Log2;
import common.Vec2;

import joints.Body;
import joints.BodyDef;
import joints.JointEdge;

/**
 * @brief The world keeps linked lists of particles and joints and steps
 * the simulation.
 */
public class  World {

    /**
     * @brief Construct a world object.
     * @param gravity the world gravity vector.
     */
    public  World(Vec2 gravity) {
        // The vector is kept by reference, so changes the caller later makes to it show through
        // the world and through getGravity.
        m_gravity = gravity;

        m_bodyList = null;
        m_jointList = null;

        m_bodyCount = 0;
        m_jointCount = 0;
    }

    public  World() {
        this(new Vec2());
    }

    private void dumpBodies() {
        for (Particle b = m_bodyList; b != null; b = b.next) {
            Log2.debug("world has body ====>>> " + b);
        }
    }

    // Solve every awake particle that has joints, each at most once per step.
    private void step(float dt) {
        // Clear all the visited flags.
        for (Particle b = m_bodyList; b != null; b = b.next) {
            // Flags are cleared at the start of every step so that each particle and each joint is
            // solved at most once per step.
            b.m_visited = false;
        }
        for (Body j = m_jointList; j != null; j = j.next) {
            j.m_visited = false;
        }

        // Simulate all awake particles that have joints.
        for (Particle b = m_bodyList; b != null; b = b.next) {
            // Particles that are asleep or have no joints are never integrated here, so their
            // position and velocity stay unchanged.
            if (b.m_visited || !b.m_awake || b.getJointCount() == 0) {
                continue;
            }
            // The particle is marked visited only after its solve. Joints already marked inside
            // that solve are not solved again from their other end.
            solveIsland(b,dt);
            b.m_visited = true;
            b.m_mass.reset();
        }
    }

    private void solveIsland(Particle sb,float dt) {
        sb.beforeSolve();
        // Velocity gains force through the mass times dt, then the damping divides it by
        // damping*dt+1. For example, damping 2 and dt 0.5 give a factor of 0.5. For nonnegative
        // damping and dt the factor stays in (0,1], so it never reverses the velocity.
        sb.m_velocity.addLocal(sb.m_mass.apply(sb.m_force).mulLocal(dt));
        // Apply damping to the velocity.
        sb.m_velocity.mulLocal(1 / (sb.m_damping * dt + 1));


        for (JointEdge je = sb.m_jointEdges; je != null; je = je.next) {
            Body j = je.body;
            if (j.m_visited) {
                continue;
            }
            // The joint is marked before the other end is checked. A joint skipped here because
            // the other end is asleep or visited is not tried again this step.
            j.m_visited = true;
            Particle other = je.particle;
            if (other.m_visited || !other.m_awake) {
                continue;
            }
            j.solve(sb, dt);
            // The joint gets four fixed passes per solve. Raising the count adds cost to every
            // joint on every step.
            for (int jj = 0; jj < 4; ++jj) {
                je.body.solveJoint(sb);
            }
        }

        // Integrate positions
        sb.m_position.x += sb.m_velocity.x * dt;
        // Positions are integrated after the joints have changed the velocity, so the joint
        // corrections move the particle in this same step.
        sb.m_position.y += sb.m_velocity.y * dt;
        sb.afterSolve();
    }

    /**
     * @brief Create a particle, tag it and add it to the head of the
     * world's particle list.
     */
    public Particle createBody(Vec2 position, int type, int shape, float radius,float damping,String tag) {
        Particle b = new Particle( position, type, shape,radius,damping);
        b.setTag(tag);
        b.prev = null;
        // The new particle goes to the head of the list, so iteration visits the newest particle
        // first.
        b.next = m_bodyList;
        if (m_bodyList != null) {
            m_bodyList.prev = b;
        }
        m_bodyList = b;
        ++m_bodyCount;
        // The dump walks the whole list, so every creation costs time linear in the particle count
        // while logging is on.
        if(Log2.isEnabled()) {
            dumpBodies();
        }
        return b;
    }

    /**
     * @brief Create a joint from a definition and link it into the world's
     * joint list and the edge lists of both connected particles.
     * @return the joint, or null if it could not be created.
     */
    public Body createJoint(BodyDef def ) {
        Body j = Body.create(this, def);

        // When creation fails, nothing has been linked yet and the counts stay unchanged.
        if (j == null) {
            return null;
        }

        // Connect to the world list.
        j.prev = null;
        j.next = m_jointList;
        if (m_jointList != null) {
            m_jointList.prev = j;
        }
        m_jointList = j;
        ++m_jointCount;

        // Connect to the bodies' doubly linked lists.
        j.edgeA.body = j;
        // Each edge hangs on one particle's list and names the particle at the other end. edgeA
        // sits on particle1 and points to particle2.
        j.edgeA.particle = j.getParticle2();
        j.edgeA.prev = null;
        j.edgeA.next = j.getParticle1().m_jointEdges;
        if (j.getParticle1().m_jointEdges != null) {
            j.getParticle1().m_jointEdges.prev = j.edgeA;
        }
        j.getParticle1().m_jointEdges = j.edgeA;

        j.edgeB.body = j;
        j.edgeB.particle = j.getParticle1();
        j.edgeB.prev = null;
        j.edgeB.next = j.getParticle2().m_jointEdges;
        if (j.getParticle2().m_jointEdges != null) {
            j.getParticle2().m_jointEdges.prev = j.edgeB;
        }
        j.getParticle2().m_jointEdges = j.edgeB;


        return j;
    }

    /**
     * @brief Destroy a particle and remove it from the world.
     * @warning This automatically destroys all attached joints.
     */
    public void destroyBody(Particle b) {
        // This only guards against an empty world. It does not check that b is in this world's
        // list.
        if (m_bodyCount <= 0) {
            return;
        }

        // Delete the attached joints.
        for (JointEdge je = b.m_jointEdges; je != null; ) {
            JointEdge je0 = je;
            // Advance first, because destroyJoint clears the removed edge's next link and would
            // end the walk.
            je = je.next;

            Body j = je0.body;
            if (j != null) {
                destroyJoint(j);
            }

            // The head is kept on the next edge while joints are removed one by one.
            b.m_jointEdges = je;
        }
        b.m_jointEdges = null;


        // Remove world body list.
        final Particle prev = b.prev;
        if (prev != null) {
            prev.next = b.next;
        }

        final Particle next = b.next;
        if (next != null) {
            next.prev = prev;
        }

        // Removing the head needs the world's list start moved, since the head has no previous
        // node to relink.
        if (b == m_bodyList) {
            m_bodyList = next;
        }

        --m_bodyCount;
    }


    /**
     * @brief Destroy a joint and unlink it from the world and from both
     * connected particles.
     */
    public void destroyJoint(Body j) {
        if (m_jointCount <= 0) {
            return;
        }
        // Remove from the doubly linked list.
        Body prev = j.prev;
        if (prev != null) {
            prev.next = j.next;
        }
        final Body next = j.next;

        if (next != null) {
            next.prev = prev;
        }
        if (j == m_jointList) {
            m_jointList = next;
        }

        // Disconnect from island graph.
        final Particle particle1 = j.getParticle1();
        final Particle particle2 = j.getParticle2();

        // Remove from body 1
        final JointEdge prevEdge = j.edgeA.prev;
        final JointEdge nextEdge = j.edgeA.next;

        if (prevEdge != null) {
            prevEdge.next = j.edgeA.next;
        }

        if (nextEdge != null) {
            nextEdge.prev = prevEdge;
        }

        // If the edge heads the particle's list, the head moves to the next edge. Otherwise the
        // particle would still reach the removed edge.
        if (j.edgeA == particle1.m_jointEdges) {
            particle1.m_jointEdges = nextEdge;
        }
        // Clearing the links keeps a removed edge from leading back into a live list.
        j.edgeA.prev = null;
        j.edgeA.next = null;

        // Remove from body 2
        final JointEdge prevEdge2 = j.edgeB.prev;
        final JointEdge nextEdge2 = j.edgeB.next;

        if (prevEdge2 != null) {
            prevEdge2.next = j.edgeB.next;
        }

        if (nextEdge2 != null) {
            nextEdge2.prev = prevEdge2;
        }

        if (j.edgeB == particle2.m_jointEdges) {
            particle2.m_jointEdges = nextEdge2;
        }
        j.edgeB.prev = null;
        j.edgeB.next = null;
        --m_jointCount;
    }

    /**
     * @brief Get the gravity vector.
     */
    public Vec2 getGravity() {
        return m_gravity;
    }

    public void update(float frameTime) {
        // The frame time goes straight into a single step as dt, with no substepping.
        step(frameTime);
    }

    private final Vec2 m_gravity;
    private Particle m_bodyList;
    private Body m_jointList;
    private int m_bodyCount;
    private int m_jointCount;
}
