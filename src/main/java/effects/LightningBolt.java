/*
 * Draws a short-lived lightning effect from a head node to a set of targets. spawn drops distant
 * targets, then layoutBranches builds one jagged path per target from fixed-length steps with a
 * little random jitter. Each path ends on its target, with random side twigs added. update lays
 * the whole bolt out again on odd frames, so the shape flickers, and removes it during the fifth
 * such layout. In chasing mode update also hops the head to the first target every 300 ms. render
 * draws each node-to-parent segment, and in chasing mode reveals seven more segments per frame.
 */
package effects;

import app.agent.GameCanvas;
import app.game.ScaledCanvas;
import app.game.SyncVector;
import game.ui.MathUtil;

/**
 * Lightning from head to each point. branches[i] holds the path toward points[i], and each node
 * links to the node at index linkIndex in the same branch.
 */
public final class LightningBolt extends Effect {
    private PathNode head;
    private SyncVector points;
    /**
     * One vector per target; index 0 of branch 0 is the head, and each later node links back by
     * linkIndex.
     */
    private SyncVector[] branches;
    /**
     * colors[0] draws every segment; colors[1], set by spawn, adds the extra line on main-path
     * segments.
     */
    private int[] colors;
    /**
     * In units of 10 ms, as currentTimeMillis()/10.
     */
    private long lastTime;
    private boolean chasing;
    private boolean animating;
    private int ticks;
    private int frame;
    private int drawCount;
    /**
     * Segments render may draw this frame in chasing mode; it grows by 7 each frame the limit is
     * hit.
     */
    private int drawLimit;

    public LightningBolt() {
        this.colors = new int[] { 16579837, 11188220 };
        this.points = new SyncVector();
        this.lastTime = 0L;
        this.chasing = false;
        this.animating = true;
        this.ticks = 0;
        this.frame = 0;
        this.drawCount = 0;
        this.drawLimit = 7;
    }

    /**
     * With chasing false, targets are sorted by x and each gets a path from origin in random
     * order. With chasing true, paths run from origin to target 0, then target 0 to target 1 and
     * so on. An empty nodes vector returns before head is set.
     */
    private void layoutBranches(SyncVector nodes, PathNode origin, boolean chasing) {
        if (nodes.size() == 0) {
            return;
        }
        this.chasing = chasing;
        if (!this.chasing) {
            int nodeCount = nodes.size();
            // Exchange sort by posX, ascending: x values 30, 10, 20 become 10, 20, 30.
            for (int i = 0; i < nodeCount - 1; ++i) {
                PathNode currentNode = (PathNode) nodes.elementAt(i);
                for (int j = i + 1; j < nodeCount; ++j) {
                    PathNode nextNode = (PathNode) nodes.elementAt(j);
                    if (currentNode.posX > nextNode.posX) {
                        nodes.setElementAt(currentNode, j);
                        nodes.setElementAt(nextNode, i);
                        currentNode = nextNode;
                    }
                }
            }
        }
        this.points = nodes;
        this.head = origin;
        this.branches = new SyncVector[nodes.size()];
        for (int i = 0; i < this.branches.length; ++i) {
            this.branches[i] = new SyncVector();
        }
        // linkIndex -1 keeps origin from being drawn as a child. It is index 0 of branch 0, so that
        // branch's first step links to it.
        origin.linkIndex = -1;
        this.branches[0].addElement(origin);
        int targetIndex = -1;
        for (int i = 0; i < nodes.size(); ++i) {
            int fromX = origin.posX;
            int fromY = origin.posY;
            // In chasing mode targetIndex still holds the previous target here, so the path starts
            // from it.
            if (this.chasing && targetIndex != -1) {
                PathNode lastNode = (PathNode) nodes.elementAt(targetIndex);
                fromX = lastNode.posX;
                fromY = lastNode.posY;
            }
            if (!this.chasing) {
                // mark 0 marks nodes picked in this pass; the second loop resets them to
                // -1.
                int unattached = 0;
                for (int j = 0; j < nodes.size(); ++j) {
                    if (((PathNode) nodes.elementAt(j)).mark == -1) {
                        ++unattached;
                    }
                }
                if (unattached != 0) {
                    // Picks the selected-th unpicked node in vector order and marks it 0 so later
                    // passes skip it.
                    int selected = MathUtil.randomInt(unattached);
                    int checkCount = 0;
                    for (int j = 0; j < nodes.size(); ++j) {
                        PathNode node = (PathNode) nodes.elementAt(j);
                        if (node.mark == -1) {
                            if (selected == checkCount) {
                                node.mark = 0;
                                targetIndex = j;
                                break;
                            }
                            ++checkCount;
                        }
                    }
                } else {
                    targetIndex = -1;
                }
            } else {
                ++targetIndex;
            }
            // For branch 0 this is the head; an empty branch gives -1, so its first node is not
            // drawn as a child.
            int linkIndex = this.branches[targetIndex].size() - 1;
            PathNode target = (PathNode) nodes.elementAt(targetIndex);
            // y is negated so the angle is measured with y pointing up; trig results below are
            // shifted right by 10, treating 1024 as one.
            int angle = MathUtil.atan2(target.posX - fromX, -(target.posY - fromY));
            int segmentLength = MathUtil.randomInt(15) + 10;
            // step toward the target with a little angular jitter until close enough
            for (int step = 0; ; ++step) {
                int stepAngle = 0;
                if (step != 0) {
                    stepAngle = angle - 5 + MathUtil.randomInt(10);
                }
                int normalized = MathUtil.normalizeAngle(stepAngle);
                int dx = segmentLength * step * MathUtil.cosDeg(normalized) >> 10;
                int dy = -(MathUtil.sinDeg(normalized) * (segmentLength * step)) >> 10;
                PathNode newNode = new PathNode(fromX + dx, fromY + dy, linkIndex);
                this.branches[targetIndex].addElement(newNode);
                if (MathUtil.distance(fromX, fromY, fromX + dx, dy + fromY) >= MathUtil.distance(fromX, fromY, target.posX, target.posY) - 20) {
                    break;
                }
                linkIndex++;
            }
        }
        for (int i = 0; i < this.branches.length; ++i) {
            // branchSize is taken before the end node is added, so twigs grow only from step nodes
            // 1 to branchSize-1.
            int branchSize = this.branches[i].size();
            PathNode target = (PathNode) nodes.elementAt(i);
            // The target and the copy placed on it both link to the branch's last step node, and
            // render draws the copy; the target's mark returns to -1 for the next layout.
            target.linkIndex = (byte) (this.branches[i].size() - 1);
            target.mark = -1;
            PathNode endNode = new PathNode(target.posX, target.posY, target.linkIndex);
            endNode.mark = -1;
            this.branches[i].addElement(endNode);
            for (int j = 1; j < branchSize; ++j) {
                PathNode currentEnd = (PathNode) this.branches[i].elementAt(j);
                // Each step node gets randomInt(2) twigs of 5 plus randomInt(10) px, marked 0 so
                // render draws them in colors[0] only.
                int subCount = MathUtil.randomInt(2);
                for (int k = 0; k < subCount; ++k) {
                    int subAngle = MathUtil.randomInt(180) + 180;
                    int subLength = MathUtil.randomInt(10) + 5;
                    int subX = MathUtil.cosDeg(MathUtil.normalizeAngle(subAngle)) * subLength >> 10;
                    int subY = -(MathUtil.sinDeg(MathUtil.normalizeAngle(subAngle)) * subLength) >> 10;
                    PathNode subBranch = new PathNode(subX + currentEnd.posX, subY + currentEnd.posY, j);
                    subBranch.mark = 0;
                    this.branches[i].addElement(subBranch);
                }
            }
        }
    }

    public static void spawn(SyncVector points, PathNode head, boolean chasing, int color) {
        LightningBolt bolt = new LightningBolt();
        bolt.colors[1] = color;
        for (int i = 0; i < points.size(); ++i) {
            PathNode point = (PathNode) points.elementAt(i);
            // Targets 100 px or more away horizontally, or 50 px or more vertically, are removed
            // from the caller's vector in place; null entries are kept.
            if (point != null && (MathUtil.abs(point.posX - head.posX) >= 100 || MathUtil.abs(point.posY - head.posY) >= 50)) {
                points.removeElementAt(i);
                --i;
            }
        }
        // The same vector, now filtered and, when not chasing, sorted, becomes points.
        bolt.layoutBranches(points, head, chasing);
        Effect.activeEffects.addElement(bolt);
    }

    @Override
    public final void update() {
        if (this.head == null) {
            // head stays null only when no targets survived, and then the bolt is added to
            // pendingEffects on every update.
            Effect.pendingEffects.addElement(this);
        } else {
            try {
                // Layouts happen on odd frames only, so the bolt changes shape every other frame.
                if (GameCanvas.frameCount % 2 != 1) {
                    return;
                }
                // Resetting marks and links makes every target unpicked again for the new layout.
                this.head.linkIndex = -1;
                this.head.mark = -1;
                for (int i = 0; i < this.points.size(); ++i) {
                    PathNode point = (PathNode) this.points.elementAt(i);
                    point.mark = -1;
                    point.linkIndex = -1;
                }
                // Every 300 ms, and at once on the first pass since lastTime starts at 0, the head
                // jumps to the first target, which is removed, so the chain shortens.
                if (this.chasing && this.animating && this.points.size() > 1 && System.currentTimeMillis() / 10L - this.lastTime > 30L) {
                    this.lastTime = System.currentTimeMillis() / 10L;
                    this.head = (PathNode) this.points.elementAt(0);
                    this.points.removeElementAt(0);
                }
                this.layoutBranches(this.points, this.head, this.chasing);
                // ticks reaches 4 on the fifth layout, which removes the bolt and resets drawLimit
                // to 7.
                if (this.ticks > 3) {
                	this.drawLimit = 7;
                    Effect.activeEffects.removeElement(this);
                }
                ++this.ticks;
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void render(ScaledCanvas graphics) {
    	this.drawCount = 0;
        if (++this.frame >= 12) {
            this.frame = 0;
        }
        if (this.branches != null) {
            for (int i = 0; i < this.branches.length; ++i) {
                for (int j = 0; j < this.branches[i].size(); ++j) {
                    PathNode node = (PathNode) this.branches[i].elementAt(j);
                    // Skips origin (linkIndex -1) and links outside the branch.
                    if (node.linkIndex >= 0 && node.linkIndex < this.branches[i].size()) {
                        PathNode parent = (PathNode) this.branches[i].elementAt(node.linkIndex);
                        if (GameCanvas.isOnScreen(node.posX, node.posY) && GameCanvas.isOnScreen(parent.posX, parent.posY)) {
                            graphics.setColor(this.colors[0]);
                            graphics.drawLine(node.posX, node.posY, parent.posX, parent.posY);
                            if (node.mark == -1) {
                                graphics.setColor(this.colors[1]);
                                graphics.drawLine(node.posX - 1, node.posY, parent.posX - 1, parent.posY);
                                if (this.chasing && this.animating) {
                                	graphics.drawLine(node.posX + 1, node.posY, parent.posX + 1, parent.posY);
                                }
                            }
                        }
                        // Off-screen segments still count, so the reveal advances by 7 segments
                        // per frame whether or not they show.
                        if (this.chasing && this.animating) {
                            ++this.drawCount;
                            if (this.drawCount >= this.drawLimit) {
                            	this.drawLimit += 7;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
