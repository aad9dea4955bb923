package game;

import unnamed.GameScene;

/**
 * One game on the screen's GameScene.
 */
final class Stage
{
    final GameScreen screen;

    Stage(GameScreen screen)
    {
        this.screen = screen;
        reset();
    }

    /**
     * Starts a new game: level 1, attempt 1 of 3, score 0, loading first. Obstacles are set up to
     * level 8, so the bus levels start at the limit of 9.
     */
    final void reset()
    {
        GameScene scene = screen.levelState;
        // level, attempt and levelLimit are static, so they hold for every GameScene, not just
        // this one.
        GameScene.level = 1;
        GameScene.attempt = 1;
        GameScene.levelLimit = 9;
        scene.maxAttempts = 3;
        scene.score = 0;
        scene.frameCount = 0;
        scene.status = 1;
        // GameScreen advances the scene only while phase is above 0.
        scene.phase = 1;
    }
}
